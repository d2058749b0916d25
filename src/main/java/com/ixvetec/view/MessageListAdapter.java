/*
 * Array-backed list adapter of visitor messages that hands the rendering of every row to a
 * VisitorMessageViewAdapter, so this class only supplies the item at each position.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.VisitorMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends UpdatableArrayAdapter<VisitorMessage> {

    private VisitorMessageViewAdapter visitorMessageViewAdapter;

    public MessageListAdapter(Activity activity, DownloadImageListener downloadImageListener, String userId) {
        this(activity, downloadImageListener, userId, new ArrayList<VisitorMessage>());
    }

    public MessageListAdapter(Activity activity, DownloadImageListener downloadImageListener, String userId, List<VisitorMessage> items) {
        // Both the base adapter and the row renderer receive the application context rather than
        // the activity; R.id.title_text is given as the base class's resource argument.
        super(activity.getApplicationContext(), R.id.title_text, items);
        this.visitorMessageViewAdapter = new VisitorMessageViewAdapter(activity.getApplicationContext(), downloadImageListener, userId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is handed over as is, so reuse of recycled rows is decided by the renderer.
        return visitorMessageViewAdapter.getView(getItem(position), convertView, parent);
    }
}
