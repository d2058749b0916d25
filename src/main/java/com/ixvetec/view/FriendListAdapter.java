/*
 * Keeps Friend rows in an UpdatableArrayAdapter, so the whole list can be replaced with
 * onDataChanged. One FriendViewAdapter, built in the constructor, draws every row.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Friend;

import java.util.ArrayList;

/**
 * Buddy list rows, rendered by a FriendViewAdapter.
 */
public class FriendListAdapter extends UpdatableArrayAdapter<Friend> {

    private final FriendViewAdapter viewAdapter;

    /**
     * @param showFriendRequestButtons true to offer accept/decline on pending requests
     */
    public FriendListAdapter(Activity activity, DownloadImageListener downloadImageListener,
            boolean showFriendRequestButtons, FriendViewAdapter.FriendViewAdapterListener listener) {
        // The list starts empty. The layout id is handed to ArrayAdapter, but the getView below
        // replaces ArrayAdapter's own inflation.
        super(activity.getApplicationContext(), R.layout.row_friend_item, new ArrayList<Friend>());
        this.viewAdapter = new FriendViewAdapter(activity, downloadImageListener, showFriendRequestButtons, listener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewAdapter.getView(getItem(position), convertView, parent);
    }
}
