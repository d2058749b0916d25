/*
 * Adds moderation to a PaginableListAdapter by also holding the ModerateArrayAdapter it wraps. The
 * mode is read from and set on that adapter, and the checked items are collected from its rows.
 * Only the loaded page's rows are seen, because each page load replaces the wrapped content.
 */
package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.model.helper.ListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Paginable list whose rows can be checked for moderation; the mode and the checked items come
 * from the wrapped ModerateArrayAdapter.
 */
public class ModeratePaginableListAdpater<Item, Response> extends PaginableListAdapter<Item, Response> {

    private final ModerateArrayAdapter<Item> moderateAdapter;

    public ModeratePaginableListAdpater(Activity activity, PaginableListView paginableListView,
            ModerateArrayAdapter<Item> wrappedAdapter, PaginableServerRequest<Response> serverRequest,
            ListExtractor<Item, Response> extractor,
            IServerRequest.ServerRequestListener<PaginableServerResponse<Response>> listener) {
        super(activity, paginableListView, wrappedAdapter, serverRequest, extractor, listener);
        // Kept with the ModerateArrayAdapter type because the superclass stores it only as an
        // UpdatableArrayAdapter, which has no moderation methods.
        this.moderateAdapter = wrappedAdapter;
    }

    public boolean isModerateMode() {
        return moderateAdapter.isModerateMode();
    }

    public void setModerateMode(boolean moderateMode) {
        moderateAdapter.setModerateMode(moderateMode);
        // Notifies this outer adapter so the list redraws its rows in the new mode.
        notifyDataSetChanged();
    }

    /**
     * The loaded items checked for moderation; empty when none is.
     */
    public List<Item> getModerateItems() {
        List<Item> items = new ArrayList<Item>();
        for (int i = 0; i < moderateAdapter.getCount(); i++) {
            Item item = moderateAdapter.getItem(i);
            if (moderateAdapter.isCheckedForModerate(item)) {
                items.add(item);
            }
        }
        return items;
    }
}
