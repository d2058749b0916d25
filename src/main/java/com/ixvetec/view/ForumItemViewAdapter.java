/*
 * Binds a Forum to a clickable row and opens that forum's thread list when the row is tapped.
 * fillView fills the title, description, thread count and lock on each bind, and makes this
 * adapter the row's click listener. onClick gets the forum back through getData, which reads the
 * holder that ViewAdapter tagged onto the row.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.StringUtils;

/**
 * A forum row: title, description, thread count and a lock for password-protected forums. A tap
 * opens the forum's thread list.
 */
public class ForumItemViewAdapter extends ViewAdapter<Forum> implements View.OnClickListener {

    public ForumItemViewAdapter(Activity context) {
        super(R.layout.row_forum_item, context);
    }

    @Override
    protected BaseViewHolder<Forum> buildViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.title = (TextView) view.findViewById(R.id.row_title);
        viewHolder.description = (TextView) view.findViewById(R.id.row_subtitle);
        viewHolder.threadCount = (TextView) view.findViewById(R.id.row_preview);
        viewHolder.lockIcon = (ImageView) view.findViewById(R.id.row_lock_icon);
        return viewHolder;
    }

    @Override
    protected View fillView(Forum forum, BaseViewHolder<Forum> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        viewHolder.title.setText(forum.getTitle());
        viewHolder.description.setText(forum.getDescription());
        viewHolder.description.setVisibility(StringUtils.isEmpty(forum.getDescription()) ? View.GONE : View.VISIBLE);
        // The count is formatted into the forum_item_thread_count string resource, so its wording
        // comes from the resources.
        viewHolder.threadCount.setText(getContext().getString(R.string.forum_item_thread_count,
                forum.getThreadcount()));
        // The lock is shown only for forums with a password. It is set both ways because a
        // recycled row may come from a locked forum.
        viewHolder.lockIcon.setVisibility(forum.isHaspassword() ? View.VISIBLE : View.GONE);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Forum forum = getData(v);
        // getData returns null for a view outside this adapter's rows, and the tap is then
        // ignored.
        if (forum != null) {
            NavigationActivityHelper.startThreadList(getContext(), forum);
        }
    }

    protected class ViewHolder extends BaseViewHolder<Forum> {
        TextView title;
        TextView description;
        TextView threadCount;
        ImageView lockIcon;
    }
}
