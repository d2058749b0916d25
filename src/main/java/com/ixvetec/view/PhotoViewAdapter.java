/*
 * Renders an attachment thumbnail row: the holder caches the ImageView, and each fill builds a
 * thumbnail URL for the attachment and hands it, with the listener and the ImageView, to the
 * shared image cache's asyncDownloadImage.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ixvetec.BrandConstants;
import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.ActivityItem;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

public class PhotoViewAdapter extends ViewAdapter<ActivityItem.Attach> {

    private DownloadImageListener downloadImageListener;

    public PhotoViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
        super(R.layout.attach_picture_item, context);
        this.downloadImageListener = downloadImageListener;
    }

    @Override
    protected BaseViewHolder<ActivityItem.Attach> buildViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.imageView = (ImageView) view.findViewById(R.id.avatar);
        return viewHolder;
    }

    @Override
    protected View fillView(final ActivityItem.Attach attach, BaseViewHolder<ActivityItem.Attach> baseViewHolder, final View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;

        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
        viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        viewHolder.imageView.setAdjustViewBounds(true);
        ServicesManager.getImageCache().asyncDownloadImage(buildAttachmentURL(attach.getAttachmentid()),
                this.downloadImageListener, viewHolder.imageView);

        return view;
    }

    /**
     * Joins BRAND_URL, the attachment.php path with api=1 and thumb=1, an s parameter only when
     * the current session is not empty, and then the attachment id. With no session and id 42 the
     * result is BRAND_URL followed by "/attachment.php?api=1&thumb=1&attachmentid=42".
     */
    private String buildAttachmentURL(String attachmentid) {
        StringBuilder attachmenturl = new StringBuilder();
        attachmenturl.append(BrandConstants.BRAND_URL);
        attachmenturl.append("/attachment.php?api=1&thumb=1");
        String sessionValue = ServicesManager.getAuthenticator().getAuthenticationInfo().getSession();
        if (!StringUtils.isEmpty(sessionValue)) {
            attachmenturl.append("&s=" + ServicesManager.getAuthenticator().getAuthenticationInfo().getSession());
        }
        // The id is appended as given, so a null id adds the text "null".
        attachmenturl.append("&attachmentid=");
        attachmenturl.append(attachmentid);

        return attachmenturl.toString();
    }

    protected class ViewHolder extends BaseViewHolder<ActivityItem.Attach> {
        ImageView imageView;
    }
}
