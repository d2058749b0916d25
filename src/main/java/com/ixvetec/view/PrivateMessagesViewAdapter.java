/*
 * Fills a private message list row with the title, a line of recipients and date, and an unread
 * marker, and opens the message when the row is tapped. The adapter is itself the click listener
 * of every row it fills, and onClick gets the row's item back through getData.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.SharedPreferencesHelper;

public class PrivateMessagesViewAdapter extends ViewAdapter<PrivateMessageListItem> implements View.OnClickListener
{

    public PrivateMessagesViewAdapter(Activity context)
    {
        super(R.layout.privatemessages_list_item, context);
    }

    @Override
    protected BaseViewHolder<PrivateMessageListItem> buildViewHolder(View convertView)
    {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        viewHolder.usernameAndDateText = (TextView) convertView.findViewById(R.id.username_and_date_text);
        viewHolder.contentText = (TextView) convertView.findViewById(R.id.content_text);
        viewHolder.unreadIcon = (ImageView) convertView.findViewById(R.id.unread_icon);
        return viewHolder;
    }

    @Override
    protected View fillView(PrivateMessageListItem item, BaseViewHolder<PrivateMessageListItem> baseViewHolder,
            View convertView) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        viewHolder.titleText.setText(item.getTitle());
        // Usernames are joined with a comma and a space and the last two characters cut off, e.g.
        // ann and bob give "ann, bob, " and then "ann, bob"; with no recipients the string stays
        // empty.
        String recipients = "";
        if(item.getRecipientinfos().size() > 0) {
        	for(PrivateMessageListItem.RecipientInfo recipient : item.getRecipientinfos()) {
        		recipients += recipient.getUsername()+", ";
        	}
        	recipients = recipients.substring(0, recipients.length() - 2);
        }
        // A folder id of -1 picks the "to" wording; any other folder uses the "from" wording with
        // the same joined names.
        if(item.getFolderid() == -1) {
        	// sent items folder
        	viewHolder.usernameAndDateText.setText(getContext().getString(R.string.pm_to_username_sent_on_tag, recipients, item.getFormattedDate()));
        } else {
        	viewHolder.usernameAndDateText.setText(getContext().getString(R.string.pm_from_username_sent_on_tag, recipients, item.getFormattedDate()));
        }
        
        if(item.isUnread()) {
            viewHolder.unreadIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, keeps the icon's space in the layout for read rows.
            viewHolder.unreadIcon.setVisibility(View.INVISIBLE);
        }
        convertView.setOnClickListener(this);
        return convertView;
    }

    protected class ViewHolder extends BaseViewHolder<PrivateMessageListItem>
    {
        TextView titleText;
        TextView usernameAndDateText;
        TextView contentText;
        ImageView unreadIcon;
    }

	@Override
	public void onClick(View v) {
		PrivateMessageListItem item = getData(v);
		// Only opening an unread message sets the three stored flags to true, and this happens
		// before the message screen is started.
		if(item.isUnread()) {
    		SharedPreferencesHelper.setPreference(this.getContext(), "pmListInboxDirty", true);
    		SharedPreferencesHelper.setPreference(this.getContext(), "pmListSentDirty", true);
    		SharedPreferencesHelper.setPreference(this.getContext(), "pmFolderListDirty", true);
		}
		NavigationActivityHelper.startPMActivity(getContext(), item.getPmid(), item.getFolderid());
		
	}
}
