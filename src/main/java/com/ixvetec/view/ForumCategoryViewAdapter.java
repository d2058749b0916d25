/*
 * Binds a Forum's title and description to a header row through the ViewAdapter template:
 * buildViewHolder looks up the two text views once per inflated row, and fillView sets them on
 * every bind.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.util.StringUtils;

/**
 * Title row of a forum (its title and description) at the top of its thread list.
 */
public class ForumCategoryViewAdapter extends ViewAdapter<Forum> {

    public ForumCategoryViewAdapter(Context context) {
        super(R.layout.row_forum_category, context);
    }

    @Override
    protected BaseViewHolder<Forum> buildViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.title = (TextView) view.findViewById(R.id.row_title);
        viewHolder.description = (TextView) view.findViewById(R.id.row_subtitle);
        return viewHolder;
    }

    @Override
    protected View fillView(Forum forum, BaseViewHolder<Forum> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        viewHolder.title.setText(forum.getTitle());
        viewHolder.description.setText(forum.getDescription());
        // The description is hidden when empty and shown otherwise. Both states are set because a
        // recycled row may still be GONE from a forum that had no description.
        viewHolder.description.setVisibility(StringUtils.isEmpty(forum.getDescription()) ? View.GONE : View.VISIBLE);
        return view;
    }

    protected class ViewHolder extends BaseViewHolder<Forum> {
        TextView title;
        TextView description;
    }
}
