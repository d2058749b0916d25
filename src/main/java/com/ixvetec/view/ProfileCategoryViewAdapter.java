/*
 * Draws one profile category row from the profile_category_item layout, showing the category title
 * in its single text view.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.ProfileCategory;

public class ProfileCategoryViewAdapter extends ViewAdapter<ProfileCategory>
{
    public ProfileCategoryViewAdapter(Context context)
    {
        super(R.layout.profile_category_item, context);
    }

    @Override
    protected BaseViewHolder<ProfileCategory> buildViewHolder(View convertView)
    {
        // The holder is built once per row view and keeps the title view for fillView.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        return viewHolder;
    }

    @Override
    protected View fillView(ProfileCategory category, BaseViewHolder<ProfileCategory> baseViewHolder,
            View convertView) {
        // The cast relies on the holder having been made by buildViewHolder in this class.
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        viewHolder.titleText.setText(category.getTitle());
        return convertView;
    }

    protected class ViewHolder extends BaseViewHolder<ProfileCategory>
    {
        TextView titleText;
    }
}
