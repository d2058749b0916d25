/*
 * Backs a single list that mixes three kinds of rows: Thread items, Forum items shown as title
 * rows, and List items shown as a subforums header. getItemViewType picks the kind from the item's
 * runtime class, and getView hands the item to the matching per-kind adapter, so a recycled
 * convertView is only reused between rows of the same kind. Adding a Forum also records it as the
 * parent forum for thread rows. The moderate-mode flag and the forum password are held by the
 * thread adapter, not here.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Thread;

import java.util.ArrayList;
import java.util.List;

public class ThreadListAdapter extends ModerateArrayAdapter<Object> {

    /**
     * Type ids must stay in 0..VIEW_TYPE_COUNT-1 because the Android list recycler indexes its
     * scrap views by them; a fourth kind needs a new id and a larger count.
     */
    private static final int THREAD_ITEM_VIEW_TYPE = 0;
    private static final int FORUM_TITLE_ITEM_VIEW_TYPE = 1;
    private static final int SUBFORUMS_HEADER_VEW_TYPE = 2;
    private static final int VIEW_TYPE_COUNT = 3;

    private ThreadViewAdapter threadViewAdapter;
    private SubforumsHeaderViewAdapter subforumsHeaderViewAdapter;
    private ForumCategoryViewAdapter forumTitleViewAdapter;

    public ThreadListAdapter(Activity context,
                             CompoundButton.OnCheckedChangeListener checkedListener) {
        this(context, new ArrayList<Object>(), checkedListener);
    }

    public ThreadListAdapter(Activity context, List<Object> data,
                             CompoundButton.OnCheckedChangeListener checkedListener) {
        // Only the thread adapter receives the Activity itself; the base adapter and the forum
        // title adapter get the application context.
        super(context.getApplicationContext(), R.id.title_text, data);
        threadViewAdapter = new ThreadViewAdapter(context, checkedListener);
        subforumsHeaderViewAdapter = new SubforumsHeaderViewAdapter(context);
        forumTitleViewAdapter = new ForumCategoryViewAdapter(context.getApplicationContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Object item = getItem(position);
        switch (type) {
            case FORUM_TITLE_ITEM_VIEW_TYPE:
                convertView =
                    forumTitleViewAdapter.getView((Forum) item, convertView, parent);
                break;
            case THREAD_ITEM_VIEW_TYPE:
                convertView =
                    threadViewAdapter.getView((Thread) item, convertView, parent);
                break;
            case SUBFORUMS_HEADER_VEW_TYPE:
                convertView =
                    subforumsHeaderViewAdapter.getView((List) item, convertView, parent);
                break;
            default:
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // An item that is none of the three classes keeps -1, and getView then returns the
        // convertView it was given unchanged.
        int type = -1;
        if (item instanceof Thread) {
            type = THREAD_ITEM_VIEW_TYPE;
        } else if (item instanceof Forum) {
            type = FORUM_TITLE_ITEM_VIEW_TYPE;
        } else if (item instanceof List) {
            type = SUBFORUMS_HEADER_VEW_TYPE;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public void add(Object object) {
        // The forum is registered before the base add, so thread rows clicked afterwards open with
        // the most recently added Forum as parent.
        if(object instanceof Forum) {
            threadViewAdapter.setParentForum((Forum)object);
        }
        super.add(object);
    }

    public void setForumPass(String pass) {
        threadViewAdapter.setForumPass(pass);
    }

    @Override
    public void setModerateMode(boolean moderateMode) {
        threadViewAdapter.setModerateMode(moderateMode);
    }

    @Override
    public boolean isModerateMode() {
        return threadViewAdapter.isModerateMode();
    }

    public List<Thread> getSelectedThreads() {
        List<Thread> selectedItems = new ArrayList<>();

        // Walks every item in list order and keeps only checked Thread rows; e.g. [Forum, header
        // List, Thread A checked, Thread B unchecked] yields [A], and nothing checked yields an
        // empty list, never null.
        for (int idx = 0; idx < getCount(); idx++) {
            Object object = getItem(idx);
            if (object instanceof Thread) {
                Thread item = (Thread)getItem(idx);
                if (item.isCheckedForModerate()) {
                    selectedItems.add(item);
                }
            }
        }

        return selectedItems;
    }
}
