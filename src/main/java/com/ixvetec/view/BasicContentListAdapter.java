/*
 * Binds search hits to the shared content rows and routes a row tap by content type. The row shows
 * the title, author and date joined by joinParts, the preview and the avatar; onClick reads the
 * hit bound to the tapped view.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;

/**
 * Rows of the search results. A tap opens the hit: the thread of a post or article, the author's
 * blog for a blog entry; a tap on the avatar opens the author's profile.
 */
public class BasicContentListAdapter extends ContentListAdapter<BasicContentItem> {

    /**
     * Only this type goes to a blog; every other hit is treated as part of a thread.
     */
    static final String CONTENT_TYPE_BLOG = "blog";

    public BasicContentListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
        super(activity, new ArrayList<BasicContentItem>(),
                new BasicContentViewAdapter(activity, avatarDownloadImageListener));
    }

    private static class BasicContentViewAdapter extends RowViewAdapter<BasicContentItem> {

        BasicContentViewAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
            super(activity, avatarDownloadImageListener);
        }

        @Override
        protected View fillView(BasicContentItem item, BaseViewHolder<BasicContentItem> viewHolder, View view) {
            // A hit with no date gives a subtitle of just the username, with no dangling
            // separator.
            return fillRow(viewHolder, view, item.getTitle(), joinParts(item.getUsername(), item.getDate()),
                    item.getPreview(), item.getAvatarurl(), item.getUserid());
        }

        @Override
        public void onClick(View v) {
            BasicContentItem item = getData(v);
            if (item == null) {
                return;
            }
            if (CONTENT_TYPE_BLOG.equals(item.getContenttype())) {
                // Blog hits without a user id, and other hits without a thread id, do nothing on
                // tap.
                if (!StringUtils.isEmpty(item.getUserid())) {
                    NavigationActivityHelper.startUserBlog(activity, item.getUserid());
                }
            } else if (!StringUtils.isEmpty(item.getThreadid())) {
                NavigationActivityHelper.startForumsPostList(activity, item.getThreadid(), null, item.getPostid());
            }
        }
    }
}
