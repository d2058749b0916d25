/*
 * Binds one Thread into a recycled thread row and handles clicks on it. buildViewHolder looks up
 * the row's child views for the holder, and fillView sets the title with an optional colored
 * prefix, the poster name, the reply count balloon, up to two status icons and a faded background
 * for deleted threads. Depending on moderateMode it then shows either the moderation checkbox or
 * the reply count. In moderate mode a row click toggles the checkbox and the checked state is
 * written back onto the Thread; otherwise a row click opens the thread's post list with the parent
 * forum and password set through the setters.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.util.NavigationActivityHelper;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class ThreadViewAdapter extends ViewAdapter<Thread>
        implements View.OnClickListener {
    private static final String TAG = ThreadViewAdapter.class.getSimpleName();

	/**
	 * 153 of 255 is about 60% opacity, used for the row background of deleted threads.
	 */
	private static final int BACKGROUND_ALPHA_THREAD_DELETED = 153;
	private static final int BACKGROUND_ALPHA_FULL_OPACITY = 255;

	private static final int MAX_INDICATOR_ICONS = 2;

    private String forumPass;
    private Forum _parentForum;
    /**
     * Row click handler in moderate mode: clicking anywhere on the row clicks its checkbox, which
     * toggles it and fires the checkbox change listener set in fillView.
     */
    private View.OnClickListener moderateModeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox c = (CheckBox) v.findViewById(R.id.thread_checkbox);
            c.performClick();
        }
    };

	private Drawable stickyIcon;
	private Drawable moderateIcon;
	private Drawable closedIcon;
	private Drawable unreadIcon;
	private Drawable defaultBalloon;
	private Drawable hotBalloon;

	/**
	 * Optional outside listener told of every checkbox change in moderate mode; may be null.
	 */
	private CompoundButton.OnCheckedChangeListener moderateModeOnCheckedParentListener;

    private boolean moderateMode;

	protected class ViewHolder extends BaseViewHolder<Thread> {
        TextView titleText;
        TextView usernameText;
        TextView countText;
        CheckBox moderateForum;

		View repliedIcon;
		ImageView[] indicatorIcons = new ImageView[MAX_INDICATOR_ICONS];

		View itemLayout;
	}

    public ThreadViewAdapter(Activity context,
                             CompoundButton.OnCheckedChangeListener checkedListener) {
        super(R.layout.thread_list_item, context);

        moderateModeOnCheckedParentListener  = checkedListener;
		stickyIcon = context.getResources().getDrawable(R.drawable.ic_sticky);
		moderateIcon = context.getResources().getDrawable(R.drawable.ic_moderated);
		closedIcon = context.getResources().getDrawable(R.drawable.ic_lock);
		unreadIcon = context.getResources().getDrawable(R.drawable.ic_unread);
		defaultBalloon = context.getResources().getDrawable(R.drawable.balloon);
		hotBalloon = context.getResources().getDrawable(R.drawable.balloon_hot);
    }

	@Override
	protected BaseViewHolder<Thread> buildViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.titleText =
				(TextView)convertView.findViewById(R.id.title_text);
		viewHolder.usernameText =
				(TextView)convertView.findViewById(R.id.username_text);
        viewHolder.countText =
                (TextView)convertView.findViewById(R.id.count_text);
        viewHolder.moderateForum =
                (CheckBox)convertView.findViewById(R.id.thread_checkbox);
		viewHolder.repliedIcon = convertView.findViewById(R.id.replied_icon);
		viewHolder.indicatorIcons[0] =
				(ImageView)convertView.findViewById(R.id.indicator1_icon);
		viewHolder.indicatorIcons[1] =
				(ImageView)convertView.findViewById(R.id.indicator2_icon);
		viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);

		return viewHolder;
	}

	@Override
	protected View fillView(final Thread thread,
                            BaseViewHolder<Thread> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder)baseViewHolder;
        String title = thread.getThreadtitle();
        String prefix;
        if (thread.getPrefixRich() != null) {
            prefix = thread.getPrefixRich();
        } else {
            prefix = thread.getPrefix();
        }

        if (!StringUtils.isEmpty(prefix)) {
            // Rewrites span color markup into font tags that Html.fromHtml renders: <span
            // style="color:red">Hot</span> becomes <font color='red">Hot</span>, then <font
            // color='red'>Hot</span> once double quotes turn single, then <font
            // color='red'>Hot</font>.
            prefix = prefix.replace("span style=\"color:", "font color='");
            prefix = prefix.replace("\"", "'");
            prefix = prefix.replace("</span>", "</font>");
            // Only the title is escaped, so characters such as < or & in it show literally while
            // the prefix stays markup; with an empty prefix the title is set as plain text and
            // never parsed.
            title = prefix + " " + StringEscapeUtils.escapeHtml4(title);
            viewHolder.titleText.setText(Html.fromHtml(title));
        } else {
            viewHolder.titleText.setText(title);
        }

        viewHolder.usernameText.setText(thread.getPostusername());
		viewHolder.usernameText.setText(getContext().getString(
				R.string.forum_thread_username_text, thread.getPostusername()));
        viewHolder.countText.setText(Integer.toString(thread.getReplycount()));
        viewHolder.countText.setBackgroundDrawable(thread.isHot() ? hotBalloon
                : defaultBalloon);
        viewHolder.repliedIcon.setVisibility(booleanToVisibility(thread.
                isReplied()));
		fillIndicatorIcons(viewHolder.indicatorIcons, thread);
        // mutate() gives this view its own drawable state, so setting the alpha does not fade
        // other rows that share the same background resource.
        viewHolder.itemLayout.getBackground().mutate().setAlpha(
				thread.isDeleted() ?
						BACKGROUND_ALPHA_THREAD_DELETED : BACKGROUND_ALPHA_FULL_OPACITY);
        // INVISIBLE rather than GONE keeps the checkbox and the count taking their space, so the
        // row layout does not shift when the mode changes.
        viewHolder.moderateForum.setVisibility(moderateMode ?
                View.VISIBLE : View.INVISIBLE);
        viewHolder.countText.setVisibility(moderateMode ?
                View.INVISIBLE : View.VISIBLE);
        if (moderateMode) {
            view.setOnClickListener(moderateModeOnClickListener);
            // The listener is cleared before setChecked because a recycled row still holds the
            // listener of the thread it showed before; without this, restoring the check state
            // would write it into that other thread and notify the parent listener.
            viewHolder.moderateForum.setOnCheckedChangeListener(null);
            viewHolder.moderateForum.setChecked(thread.isCheckedForModerate());
            viewHolder.moderateForum.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            thread.setCheckedForModerate(isChecked);
                            if (null != moderateModeOnCheckedParentListener) {
                                moderateModeOnCheckedParentListener.
                                        onCheckedChanged(buttonView, isChecked);
                            }
                        }
                    });
        } else {
            view.setOnClickListener(this);
        }

		return view;
	}

	/**
	 * Fills slots in priority order sticky, unapproved, closed, new and stops once both are used,
	 * then clears any slot left over; e.g. a sticky, closed, new thread shows the sticky and
	 * closed icons only, and a thread with no flags clears both.
	 */
	private void fillIndicatorIcons(ImageView[] indicatorIcons, Thread thread) {
		int count = 0;
		if(thread.isSticky()) {
			indicatorIcons[count++].setImageDrawable(stickyIcon);
		}

		if(count < MAX_INDICATOR_ICONS && !thread.isApproved()) {
			indicatorIcons[count++].setImageDrawable(moderateIcon);
		}

		if(count < MAX_INDICATOR_ICONS && thread.isClosed()) {
			indicatorIcons[count++].setImageDrawable(closedIcon);
		}

		if(count < MAX_INDICATOR_ICONS && thread.isNew()) {
			indicatorIcons[count++].setImageDrawable(unreadIcon);
		}

		while (count < MAX_INDICATOR_ICONS) {
			indicatorIcons[count++].setImageDrawable(null);
		}
	}

	private int booleanToVisibility(boolean b) {
		return b ? View.VISIBLE : View.GONE;
	}

    public void setParentForum(Forum pForum) {
        _parentForum = pForum;
    }

	@Override
	public void onClick(View view) {
        // Both _parentForum and forumPass are null until their setters are called, and are passed
        // on as they are.
        Thread thread = getData(view);
        NavigationActivityHelper.startForumsPostList(
                getContext(), thread, _parentForum, forumPass);
	}

    public void setModerateMode(boolean moderateMode) {
        this.moderateMode = moderateMode;
    }

    public boolean isModerateMode() {
        return moderateMode;
    }

    public void setForumPass(String pass) {
        this.forumPass = pass;
    }
}
