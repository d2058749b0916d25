/*
 * Shows a post's attachments as thumbnail cells and opens a tapped one full size. The outer
 * adapter holds the list and hands each item with the recycled view to AttachmentViewAdapter,
 * which loads the thumbnail URL through the shared image cache into the cell's ImageView and makes
 * itself the cell's click listener. buildAttachmentURL builds both the thumbnail and the full-size
 * address, so the grid and the full-screen view differ only in the thumb flag.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvetec.BrandConstants;
import com.ixvetec.authentication.AuthenticationInfo;
import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.List;

/**
 * Thumbnails of a post's attachments (one grid cell each); a tap shows the picture full screen.
 */
public class AttachmentListAdapter extends UpdatableArrayAdapter<Attachment> {

    private final AttachmentViewAdapter viewAdapter;

    public AttachmentListAdapter(Activity activity, DownloadImageListener downloadImageListener,
            List<Attachment> attachments) {
        // The ArrayAdapter gets the application context; the Activity is kept only by the view
        // adapter, which needs it to start the picture screen.
        super(activity.getApplicationContext(), R.layout.row_attachment_item, attachments);
        this.viewAdapter = new AttachmentViewAdapter(activity, downloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewAdapter.getView(getItem(position), convertView, parent);
    }

    /**
     * URL of an attachment image: BRAND_URL/attachment.php?api=1[&thumb=1][&s=session]&attachmentid=N.
     */
    static String buildAttachmentURL(String attachmentId, boolean thumb) {
        StringBuilder url = new StringBuilder();
        // BRAND_URL is read on each call, so URLs follow the forum settings applied at that
        // moment.
        url.append(BrandConstants.BRAND_URL);
        url.append("/attachment.php?api=1");
        if (thumb) {
            url.append("&thumb=1");
        }
        // The session is added only when the authenticator has a non-empty one; with none, thumb
        // true and id 42 give BRAND_URL/attachment.php?api=1&thumb=1&attachmentid=42.
        AuthenticationInfo info = ServicesManager.getAuthenticator().getAuthenticationInfo();
        if (info != null && !StringUtils.isEmpty(info.getSession())) {
            url.append("&s=").append(info.getSession());
        }
        url.append("&attachmentid=").append(attachmentId);
        return url.toString();
    }

    private static class AttachmentViewAdapter extends ViewAdapter<Attachment> implements View.OnClickListener {

        private final Activity activity;
        private final DownloadImageListener downloadImageListener;

        AttachmentViewAdapter(Activity activity, DownloadImageListener downloadImageListener) {
            super(R.layout.row_attachment_item, activity);
            this.activity = activity;
            this.downloadImageListener = downloadImageListener;
        }

        @Override
        protected BaseViewHolder<Attachment> buildViewHolder(View view) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) view.findViewById(R.id.row_attachment_image);
            return viewHolder;
        }

        @Override
        protected View fillView(Attachment attachment, BaseViewHolder<Attachment> baseViewHolder, View view) {
            ViewHolder viewHolder = (ViewHolder) baseViewHolder;
            ServicesManager.getImageCache().asyncDownloadImage(
                    buildAttachmentURL(attachment.getAttachmentid(), true), downloadImageListener,
                    viewHolder.image);
            // The adapter itself handles the tap and finds the attachment from the view, so no
            // listener is created per cell.
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            Attachment attachment = getData(v);
            if (attachment != null) {
                NavigationActivityHelper.startFullScreenPicture(activity,
                        buildAttachmentURL(attachment.getAttachmentid(), false));
            }
        }

        static class ViewHolder extends BaseViewHolder<Attachment> {
            ImageView image;
        }
    }
}
