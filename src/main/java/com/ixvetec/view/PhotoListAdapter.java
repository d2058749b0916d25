/*
 * Array-backed adapter that renders attachment photos through a PhotoViewAdapter, reports at most
 * three rows and disables all of them.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.ActivityItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends UpdatableArrayAdapter<ActivityItem.Attach> {

    private PhotoViewAdapter photoViewAdapter;

    public PhotoListAdapter(Activity activity, DownloadImageListener downloadImageListener) {
        this(activity, downloadImageListener, new ArrayList<ActivityItem.Attach>());
    }

    public PhotoListAdapter(Activity activity, DownloadImageListener downloadImageListener,
            List<ActivityItem.Attach> items) {
        // The base adapter gets the application context, while the photo renderer is given the
        // activity itself.
        super(activity.getApplicationContext(), R.id.title_text, items);
        this.photoViewAdapter = new PhotoViewAdapter(activity, downloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return photoViewAdapter.getView(getItem(position), convertView, parent);
    }

    @Override
    public boolean isEnabled(int pos) {
        // Returning false for every position makes the rows neither clickable nor selectable in
        // the hosting list.
        return false;
    }

    // Shows at most three photos
    @Override
    public int getCount() {
        // For example, five attachments report 3 and two report 2; items past index 2 stay in the
        // array but are never requested.
        return super.getCount() <= 3 ? super.getCount() : 3;
    }
}
