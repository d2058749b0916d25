/*
 * Adapts a list of private message folder items for a list view, handing each row to a
 * PrivateMessagesFoldersViewAdapter built from the activity. The one-argument constructor starts
 * from an empty list, and getView does no drawing of its own.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.PrivateEditFoldersItem;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessagesFoldersListAdapter extends UpdatableArrayAdapter<PrivateEditFoldersItem>
{
    private PrivateMessagesFoldersViewAdapter viewAdapter;
    
    public PrivateMessagesFoldersListAdapter(Activity context)
    {
        this(context, new ArrayList<PrivateEditFoldersItem>());
    }
        
    public PrivateMessagesFoldersListAdapter(Activity context, List<PrivateEditFoldersItem> items) 
    {
        super(context.getApplicationContext(), R.id.title_text, items);
        this.viewAdapter = new PrivateMessagesFoldersViewAdapter(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        return this.viewAdapter.getView(getItem(position), convertView, parent);
    }
}
