package com.ixvetec.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter whose whole content can be replaced at once. Subclasses render their rows
 * themselves (getView), so the resource id given to the constructor is never inflated.
 */
public class UpdatableArrayAdapter<T> extends ArrayAdapter<T> {

    public UpdatableArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * Replaces the items with data (null clears the list) and notifies the observers once.
     */
    public void onDataChanged(List<T> data) {
        // data may be this adapter's own backing list: copy it before clearing.
        List<T> items = data != null ? new ArrayList<T>(data) : new ArrayList<T>();
        setNotifyOnChange(false);
        clear();
        for (T item : items) {
            add(item);
        }
        // notifyDataSetChanged also turns notify-on-change back on.
        notifyDataSetChanged();
    }
}
