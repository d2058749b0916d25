package com.ixvetec.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.activity.BlogEntriesList;
import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a blog entry list: author avatar, title, author and date, preview. A tap opens the
 * author's blog (unless that blog is the list shown), a tap on the avatar the author's profile.
 */
public class BlogListAdapter extends UpdatableArrayAdapter<Blog> {

    private final BlogViewAdapter viewAdapter;

    /**
     * @param attachDownloadImageListener listener for entry pictures; blog rows show none at
     *            present, so it is not used
     */
    public BlogListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener,
            DownloadImageListener attachDownloadImageListener) {
        this(activity, avatarDownloadImageListener, new ArrayList<Blog>());
    }

    private BlogListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener, List<Blog> items) {
        super(activity.getApplicationContext(), R.layout.row_content_item, items);
        this.viewAdapter = new BlogViewAdapter(activity, avatarDownloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewAdapter.getView(getItem(position), convertView, parent);
    }

    private static class BlogViewAdapter extends ViewAdapter<Blog> implements View.OnClickListener {

        private final Activity activity;
        private final DownloadImageListener avatarDownloadImageListener;

        BlogViewAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
            super(R.layout.row_content_item, activity);
            this.activity = activity;
            this.avatarDownloadImageListener = avatarDownloadImageListener;
        }

        @Override
        protected BaseViewHolder<Blog> buildViewHolder(View view) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) view.findViewById(R.id.row_avatar);
            viewHolder.title = (TextView) view.findViewById(R.id.row_title);
            viewHolder.subtitle = (TextView) view.findViewById(R.id.row_subtitle);
            viewHolder.preview = (TextView) view.findViewById(R.id.row_preview);
            return viewHolder;
        }

        @Override
        protected View fillView(final Blog blog, BaseViewHolder<Blog> baseViewHolder, View view) {
            ViewHolder viewHolder = (ViewHolder) baseViewHolder;
            viewHolder.title.setText(blog.getBlogtitle());
            viewHolder.subtitle.setText(ActivityListAdapter.joinParts(blog.getPostedby_username(), blog.getDate()));
            viewHolder.preview.setText(blog.getPreview());
            viewHolder.preview.setVisibility(StringUtils.isEmpty(blog.getPreview()) ? View.GONE : View.VISIBLE);
            ServicesManager.getImageCache().asyncDownloadImage(blog.getAvatarurl(), avatarDownloadImageListener,
                    viewHolder.avatar);
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(blog.getPostedby_userid())) {
                        NavigationActivityHelper.startProfile(activity, blog.getPostedby_userid());
                    }
                }
            });
            view.setOnClickListener(this);
            return view;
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

        static class ViewHolder extends BaseViewHolder<Blog> {
            ImageView avatar;
            TextView title;
            TextView subtitle;
            TextView preview;
        }
    }
}
