/*
 * Fills a collapsible header that lists a forum's subforums: a toggle shows or hides the layout,
 * and one ForumItemViewAdapter renders each forum into the layout's children. Existing child views
 * are reused before new ones are added, and any left over are removed.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.Forum;

import java.util.List;

/**
 * Adapter to be used as header to a list showing thread posts it creates a pair of toggle button and linearlayout to
 * achieve desired functionality.
 */
public class SubforumsHeaderViewAdapter extends ViewAdapter<List<Forum>> {

	/**
	 * One item adapter shared by every subforum row of this header.
	 */
	private ForumItemViewAdapter forumItemViewAdapter;

	public SubforumsHeaderViewAdapter(Activity context) {
		super(R.layout.subforums_header, context);
		forumItemViewAdapter = new ForumItemViewAdapter(context);
	}

	@Override
	protected BaseViewHolder<List<Forum>> buildViewHolder(View convertView) {
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.subforumsTitleText = (TextView) convertView.findViewById(R.id.subforums_title_text);
		viewHolder.expandButton = (ToggleButton) convertView.findViewById(R.id.expand_button);
		// Starts checked, so the list is expanded when a row is first built.
		viewHolder.expandButton.setChecked(true);
		viewHolder.subforumsLayout = (LinearLayout) convertView.findViewById(R.id.subforums_layout);
		return viewHolder;
	}

	@Override
	protected View fillView(List<Forum> forums,
			BaseViewHolder<List<Forum>> baseViewHolder,
			final View view) {

		final ViewHolder viewHolder = (ViewHolder) baseViewHolder;
		viewHolder.expandButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				viewHolder.subforumsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});

		final LinearLayout subforumsLayout = viewHolder.subforumsLayout;
		// The count is taken before adding, so only views that already existed are reused.
		// Example: with 5 children and 3 forums, children 0 to 2 are refilled and index 3 is
		// removed twice.
		int initialChildsCount = subforumsLayout.getChildCount();
		int childIndex = 0;
		// For a null or empty list the title is left unchanged and the cleanup loop removes every
		// child.
		if (forums != null && !forums.isEmpty()) {
			viewHolder.subforumsTitleText
					.setText(getContext().getString(R.string.forum_thread_subforums_text, forums.size()));
			for (Forum forum : forums) {
				if(childIndex < initialChildsCount) {
					forumItemViewAdapter.getView(forum, subforumsLayout.getChildAt(childIndex++), subforumsLayout);
				} else {
					subforumsLayout.addView(forumItemViewAdapter.getView(forum, null, subforumsLayout));
				}
			}
			subforumsLayout.forceLayout();
		}
		// Remove leftover children; each removal shifts the next one to childIndex
		for(; childIndex < initialChildsCount; initialChildsCount--) {
			subforumsLayout.removeViewAt(childIndex);
		}

		return view;
	}

	protected class ViewHolder extends BaseViewHolder<List<Forum>> {
		TextView subforumsTitleText;
		ToggleButton expandButton;
		LinearLayout subforumsLayout;
	}

}
