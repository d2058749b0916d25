/*
 * Binds a VisitorMessage into a recycled row with author name, message body, date and avatar, and
 * opens the author's profile on click. The body is passed through HtmlTagsCleaner before being
 * rendered as BBCode into an HtmlView. The avatar is fetched asynchronously from the shared image
 * cache for the row's ImageView, reporting to the listener given at construction.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.activity.ProfileTab;
import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.VisitorMessage;
import com.ixvetec.util.HtmlTagsCleaner;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.bbcode.HtmlHelper;

public class VisitorMessageViewAdapter extends ViewAdapter<VisitorMessage>
        implements View.OnClickListener {

	protected class ViewHolder extends BaseViewHolder<VisitorMessage> {
		TextView usernameText;
		HtmlView messageText;
		ImageView avatarImageView;
		TextView dateText;
	}

    private String userId;
	private DownloadImageListener downloadImageListener;

    public VisitorMessageViewAdapter(Context context,
                                     DownloadImageListener downloadImageListener,
                                     String userId) {
        super(R.layout.visitor_message_item, context);
        this.userId = userId;
		this.downloadImageListener = downloadImageListener;
    }

	@Override
	protected BaseViewHolder<VisitorMessage> buildViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.usernameText =
				(TextView)convertView.findViewById(R.id.username_text);
		viewHolder.messageText =
				(HtmlView)convertView.findViewById(R.id.message_text);
		viewHolder.dateText =
				(TextView)convertView.findViewById(R.id.message_date_text);
		viewHolder.avatarImageView =
				(ImageView)convertView.findViewById(R.id.avatar);
		return viewHolder;
	}

    @Override
    protected View fillView(VisitorMessage visitorMessage,
                            BaseViewHolder<VisitorMessage> baseViewHolder,
                            View view) {
		ViewHolder viewHolder = (ViewHolder)baseViewHolder;
		viewHolder.usernameText.setText(visitorMessage.getUsername());
		HtmlHelper.bbCodeToView(viewHolder.messageText,
				HtmlTagsCleaner.clean(visitorMessage.getMessage()));
		viewHolder.dateText.setText(visitorMessage.getFormattedDate());

		ServicesManager.getImageCache().asyncDownloadImage(visitorMessage.getAvatarurl(),
				downloadImageListener, viewHolder.avatarImageView);

        // Every row uses this adapter as its click handler, so onClick must recover the message
        // from the clicked view through getData.
        view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
        VisitorMessage visitorMessage = getData(view);
        // Clicks on messages whose author id equals the userId given at construction do nothing;
        // for any other author, that author's profile is opened on its visitor messages tab.
        if (visitorMessage.getUserid().equals(userId)) {
            return;
        }
		NavigationActivityHelper.startProfile(getContext(),
                visitorMessage.getUserid(), ProfileTab.SHOW_VISITOR_MESSAGES_ACTION);
	}
}
