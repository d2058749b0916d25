/*
 * Draws one profile field row from the profile_field_item layout as a title and its value, each in
 * its own text view.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.ProfileField;

public class ProfileFieldViewAdapter extends ViewAdapter<ProfileField>
{

    public ProfileFieldViewAdapter(Context context)
    {
        super(R.layout.profile_field_item, context);
    }

    @Override
    protected BaseViewHolder<ProfileField> buildViewHolder(View convertView)
    {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        // Both text views are looked up once here so fillView only sets their text.
        viewHolder.valueText = (TextView) convertView.findViewById(R.id.value_text);
        return viewHolder;
    }

    @Override
    protected View fillView(ProfileField field, BaseViewHolder<ProfileField> baseViewHolder,
            View convertView) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        viewHolder.titleText.setText(field.getTitle());
        // The value is set exactly as returned, with no formatting or fallback for an empty value.
        viewHolder.valueText.setText(field.getValue());
        return convertView;
    }

    protected class ViewHolder extends BaseViewHolder<ProfileField>
    {
        TextView titleText;
        TextView valueText;
    }
}
