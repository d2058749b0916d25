/*
 * Binds activity-stream items to content rows that add a strip of photo thumbnails, and decides
 * where a tap leads by the item's content type. ActivityItemViewAdapter builds on the shared row
 * code: buildViewHolder finds the common views plus the photo strip and gives each holder its own
 * PhotoListAdapter, fillView fills the common part and then the photos, and onClick reads the item
 * bound to the tapped row. Photo views are reused across binds of a recycled row rather than
 * rebuilt.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.ActivityItem;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;

/**
 * Rows of the activity stream: avatar (through the listener given, which rounds it), title,
 * author line, preview and up to three photos. A tap opens the item's content: the thread of a
 * forum post or article, the author's blog for a blog entry, the first picture for a photo; a tap
 * on a photo shows that photo, a tap on the avatar the author's profile.
 */
public class ActivityListAdapter extends ContentListAdapter<ActivityItem> {

    /**
     * Compared with the item's content type in onClick; any other type falls through to the thread
     * branch.
     */
    static final String CONTENT_TYPE_BLOG = "blog";
    static final String CONTENT_TYPE_PHOTO = "photo";

    public ActivityListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
        super(activity, new ArrayList<ActivityItem>(),
                new ActivityItemViewAdapter(activity, avatarDownloadImageListener));
    }

    private static class ActivityItemViewAdapter extends RowViewAdapter<ActivityItem> {

        private final DownloadImageListener photoDownloadImageListener;

        ActivityItemViewAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
            super(activity, avatarDownloadImageListener);
            Drawable loading = activity.getResources().getDrawable(R.drawable.loading);
            // One listener, built with the loading drawable, is shared by the photos of every row
            // this adapter draws.
            this.photoDownloadImageListener = new ImageViewDownloadImageListener(null, loading, null);
        }

        @Override
        protected BaseViewHolder<ActivityItem> buildViewHolder(View view) {
            ViewHolder viewHolder = findRowViews(new ViewHolder(), view);
            viewHolder.photos = (LinearLayout) view.findViewById(R.id.row_photos);
            // Each row holder owns its PhotoListAdapter, so rebinding a recycled row only changes
            // that row's photos.
            viewHolder.photoListAdapter = new PhotoListAdapter(activity, photoDownloadImageListener);
            return viewHolder;
        }

        @Override
        protected View fillView(ActivityItem item, BaseViewHolder<ActivityItem> viewHolder, View view) {
            fillRow(viewHolder, view, item.getTitle(),
                    joinParts(item.getUsername(), item.getDate(), item.getForumtitle()), item.getPreview(),
                    item.getAvatarurl(), item.getUserid());
            fillPhotos((ViewHolder) viewHolder, item);
            return view;
        }

        /**
         * Up to three photos (PhotoListAdapter caps the count); their views are reused.
         */
        private void fillPhotos(ViewHolder viewHolder, ActivityItem item) {
            PhotoListAdapter photoListAdapter = viewHolder.photoListAdapter;
            // The holder's adapter takes the new item's attachments before count is read, so count
            // reflects this item and not the row's previous one.
            photoListAdapter.onDataChanged(item.getAttach());
            LinearLayout photos = viewHolder.photos;
            int count = photoListAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View child = i < photos.getChildCount() ? photos.getChildAt(i) : null;
                View photoView = photoListAdapter.getView(i, child, photos);
                // When getView returns the child it was given, that view is already in place;
                // otherwise the new view replaces the child at index i, or is appended when the
                // strip has fewer children. Width 0 with weight 1 gives each photo an equal share
                // of the strip.
                if (photoView != child) {
                    if (child != null) {
                        photos.removeViewAt(i);
                    }
                    photos.addView(photoView, i, new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                }
                // The id is copied into a final local so each listener opens its own photo, not
                // the last one of the loop.
                final String attachmentId = photoListAdapter.getItem(i).getAttachmentid();
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationActivityHelper.startFullScreenPicture(activity,
                                AttachmentListAdapter.buildAttachmentURL(attachmentId, false));
                    }
                });
            }
            // Drops children left by a previous item: a row that showed three photos and now gets
            // one keeps index 0 and loses indexes 1 and 2.
            while (photos.getChildCount() > count) {
                photos.removeViewAt(count);
            }
            photos.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            ActivityItem item = getData(v);
            if (item == null) {
                return;
            }
            String type = item.getContenttype();
            // A photo item opens its first attachment full size; with no attachments the tap does
            // nothing.
            if (CONTENT_TYPE_PHOTO.equals(type)) {
                if (!item.getAttach().isEmpty()) {
                    NavigationActivityHelper.startFullScreenPicture(activity,
                            AttachmentListAdapter.buildAttachmentURL(item.getAttach().get(0).getAttachmentid(), false));
                }
            } else if (CONTENT_TYPE_BLOG.equals(type)) {
                if (!StringUtils.isEmpty(item.getUserid())) {
                    NavigationActivityHelper.startUserBlog(activity, item.getUserid());
                }
            } else if (!StringUtils.isEmpty(item.getThreadid())) {
                // forum posts, and articles that have a comment thread
                NavigationActivityHelper.startForumsPostList(activity, item.getThreadid(), null, item.getPostid());
            }
        }

        static class ViewHolder extends RowViewAdapter.ViewHolder<ActivityItem> {
            LinearLayout photos;
            PhotoListAdapter photoListAdapter;
        }
    }
}
