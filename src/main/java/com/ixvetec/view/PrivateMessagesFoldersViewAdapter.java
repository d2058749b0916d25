/*
 * Draws one private message folder row from the privatemessages_folders_item layout, showing only
 * the folder name.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.PrivateEditFoldersItem;

public class PrivateMessagesFoldersViewAdapter extends ViewAdapter<PrivateEditFoldersItem>
{

    public PrivateMessagesFoldersViewAdapter(Context context)
    {
        super(R.layout.privatemessages_folders_item, context);
    }

    @Override
    protected BaseViewHolder<PrivateEditFoldersItem> buildViewHolder(View convertView)
    {
        // The holder keeps the title view so fillView can set the name without searching the row
        // again.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        return viewHolder;
    }

    @Override
    protected View fillView(PrivateEditFoldersItem privatemessagesfolderitem, BaseViewHolder<PrivateEditFoldersItem> baseViewHolder,
            View convertView) {
        // The cast relies on the holder having been made by buildViewHolder in this class.
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        viewHolder.titleText.setText(privatemessagesfolderitem.getFoldername());
        return convertView;
    }

    protected class ViewHolder extends BaseViewHolder<PrivateEditFoldersItem>
    {
        TextView titleText;
    }
}
