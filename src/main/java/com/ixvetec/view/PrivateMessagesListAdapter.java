/*
 * Adapts a list of private message items for a list view; getView passes each item with the
 * recycled row to a PrivateMessagesViewAdapter built from the activity, and the one-argument
 * constructor starts empty.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.PrivateMessageListItem;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessagesListAdapter extends UpdatableArrayAdapter<PrivateMessageListItem>
{
    private PrivateMessagesViewAdapter viewAdapter;
    
    public PrivateMessagesListAdapter(Activity context)
    {
        this(context, new ArrayList<PrivateMessageListItem>());
    }
        
    public PrivateMessagesListAdapter(Activity context, List<PrivateMessageListItem> items) 
    {
        super(context.getApplicationContext(), R.id.title_text, items);
        this.viewAdapter = new PrivateMessagesViewAdapter(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        return this.viewAdapter.getView(getItem(position), convertView, parent);
    }
}
