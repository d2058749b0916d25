package com.ixvetec.view;

/**
 * Picks the item to select once a page requested with
 * {@link PaginableListAdapter#selectPage(int, PaginableListItemSelector)} has been loaded.
 */
public interface PaginableListItemSelector<T> {

    /**
     * @return the item of the loaded page to select, or null for none
     */
    T getItem(UpdatableArrayAdapter<T> adapter);
}
