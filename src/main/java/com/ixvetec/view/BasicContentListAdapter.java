package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the search results. A tap opens the hit: the thread of a post or article, the author's
 * blog for a blog entry; a tap on the avatar opens the author's profile.
 */
public class BasicContentListAdapter extends UpdatableArrayAdapter<BasicContentItem> {

    static final String CONTENT_TYPE_BLOG = "blog";

    private final BasicContentViewAdapter viewAdapter;

    public BasicContentListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
        this(activity, avatarDownloadImageListener, new ArrayList<BasicContentItem>());
    }

    public BasicContentListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener,
            List<BasicContentItem> items) {
        super(activity.getApplicationContext(), R.layout.row_content_item, items);
        this.viewAdapter = new BasicContentViewAdapter(activity, avatarDownloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewAdapter.getView(getItem(position), convertView, parent);
    }

    private static class BasicContentViewAdapter extends ViewAdapter<BasicContentItem>
            implements View.OnClickListener {

        private final Activity activity;
        private final DownloadImageListener avatarDownloadImageListener;

        BasicContentViewAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
            super(R.layout.row_content_item, activity);
            this.activity = activity;
            this.avatarDownloadImageListener = avatarDownloadImageListener;
        }

        @Override
        protected BaseViewHolder<BasicContentItem> buildViewHolder(View view) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) view.findViewById(R.id.row_avatar);
            viewHolder.title = (TextView) view.findViewById(R.id.row_title);
            viewHolder.subtitle = (TextView) view.findViewById(R.id.row_subtitle);
            viewHolder.preview = (TextView) view.findViewById(R.id.row_preview);
            return viewHolder;
        }

        @Override
        protected View fillView(final BasicContentItem item, BaseViewHolder<BasicContentItem> baseViewHolder,
                View view) {
            ViewHolder viewHolder = (ViewHolder) baseViewHolder;
            viewHolder.title.setText(item.getTitle());
            viewHolder.subtitle.setText(ActivityListAdapter.joinParts(item.getUsername(), item.getDate()));
            viewHolder.preview.setText(item.getPreview());
            viewHolder.preview.setVisibility(StringUtils.isEmpty(item.getPreview()) ? View.GONE : View.VISIBLE);
            ServicesManager.getImageCache().asyncDownloadImage(item.getAvatarurl(), avatarDownloadImageListener,
                    viewHolder.avatar);
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(item.getUserid())) {
                        NavigationActivityHelper.startProfile(activity, item.getUserid());
                    }
                }
            });
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            BasicContentItem item = getData(v);
            if (item == null) {
                return;
            }
            if (CONTENT_TYPE_BLOG.equals(item.getContenttype())) {
                if (!StringUtils.isEmpty(item.getUserid())) {
                    NavigationActivityHelper.startUserBlog(activity, item.getUserid());
                }
            } else if (!StringUtils.isEmpty(item.getThreadid())) {
                NavigationActivityHelper.startForumsPostList(activity, item.getThreadid(), null);
            }
        }

        static class ViewHolder extends BaseViewHolder<BasicContentItem> {
            ImageView avatar;
            TextView title;
            TextView subtitle;
            TextView preview;
        }
    }
}
