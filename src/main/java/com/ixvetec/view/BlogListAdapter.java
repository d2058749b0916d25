package com.ixvetec.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixvetec.activity.BlogEntriesList;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;

/**
 * Rows of a blog entry list: author avatar, title, author and date, preview. A tap opens the
 * author's blog (unless that blog is the list shown), a tap on the avatar the author's profile.
 */
public class BlogListAdapter extends ContentListAdapter<Blog> {

    /**
     * @param attachDownloadImageListener listener for entry pictures; blog rows show none at
     *            present, so it is not used
     */
    public BlogListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener,
            DownloadImageListener attachDownloadImageListener) {
        super(activity, new ArrayList<Blog>(), new BlogViewAdapter(activity, avatarDownloadImageListener));
    }

    private static class BlogViewAdapter extends RowViewAdapter<Blog> {

        BlogViewAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
            super(activity, avatarDownloadImageListener);
        }

        @Override
        protected View fillView(Blog blog, BaseViewHolder<Blog> viewHolder, View view) {
            return fillRow(viewHolder, view, blog.getBlogtitle(),
                    joinParts(blog.getPostedby_username(), blog.getDate()), blog.getPreview(),
                    blog.getAvatarurl(), blog.getPostedby_userid());
        }

        @Override
        public void onClick(View v) {
            Blog blog = getData(v);
            if (blog == null || StringUtils.isEmpty(blog.getPostedby_userid()) || isShowingBlogOf(blog)) {
                return;
            }
            NavigationActivityHelper.startUserBlog(activity, blog.getPostedby_userid());
        }

        /**
         * True when the hosting screen already lists this author's blog.
         */
        private boolean isShowingBlogOf(Blog blog) {
            if (!(activity instanceof BlogEntriesList)) {
                return false;
            }
            Intent intent = activity.getIntent();
            String action = intent.getAction();
            if (BlogEntriesList.LIST_BLOG_USERID_ACTION.equals(action)) {
                return blog.getPostedby_userid().equals(intent.getStringExtra(BlogEntriesList.LIST_BLOG_USER_USERID));
            }
            if (BlogEntriesList.LIST_BLOG_USERNAME_ACTION.equals(action)) {
                return blog.getPostedby_username() != null && blog.getPostedby_username()
                        .equals(intent.getStringExtra(BlogEntriesList.LIST_BLOG_USER_USERNAME));
            }
            if (BlogEntriesList.LIST_BLOG_MY_BLOG_ACTION.equals(action)) {
                return blog.getPostedby_userid().equals(ServicesManager.getAuthenticator().getUserId());
            }
            return false;
        }
    }
}
