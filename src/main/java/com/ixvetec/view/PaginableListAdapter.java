package com.ixvetec.view;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.helper.ListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page of a paginated server list at a time. It owns the page request: selectPage sets
 * the page on the request and runs it; the reply's items (through the extractor) replace the
 * wrapped adapter's content, the page gallery of the PaginableListView is updated, the
 * page-changed listener is told and the optional outer listener gets the reply too.
 * <p>
 * Rows: while a page loads, a single "loading page N" row; once loaded, a "page N" separator row
 * (only when there are two or more pages) followed by the wrapped adapter's rows.
 */
public class PaginableListAdapter<Item, Response> extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final PaginableListView paginableListView;
    private final UpdatableArrayAdapter<Item> wrappedAdapter;
    private final PaginableServerRequest<Response> serverRequest;
    private final ListExtractor<Item, Response> extractor;
    private final IServerRequest.ServerRequestListener<PaginableServerResponse<Response>> listener;

    private final LoadingPageViewAdapter loadingPageViewAdapter;
    private final PageSeparatorViewAdapter pageSeparatorViewAdapter;

    private final PageRequestListener pageRequestListener = new PageRequestListener();

    private OnPageChangedListener onPageChangedListener;
    private PaginableListItemSelector<Item> pendingSelector;

    /** Page shown, 1-based; 0 until the first page arrives. */
    private int currentPage;
    private int totalPages;
    /** Page being loaded, 0 when no load runs. */
    private int loadingPage;

    public PaginableListAdapter(Activity activity, PaginableListView paginableListView,
            UpdatableArrayAdapter<Item> wrappedAdapter, PaginableServerRequest<Response> serverRequest,
            ListExtractor<Item, Response> extractor,
            IServerRequest.ServerRequestListener<PaginableServerResponse<Response>> listener) {
        this.paginableListView = paginableListView;
        this.wrappedAdapter = wrappedAdapter;
        this.serverRequest = serverRequest;
        this.extractor = extractor;
        this.listener = listener;
        this.loadingPageViewAdapter = new LoadingPageViewAdapter(activity);
        this.pageSeparatorViewAdapter = new PageSeparatorViewAdapter(activity);

        // The request reports to this adapter, which passes the reply on to the outer listener.
        serverRequest.setServerRequestListener(pageRequestListener);
        // Changes made directly on the wrapped adapter (remove, notify) reach the list too.
        wrappedAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
        paginableListView.setPaginableListAdapter(this);
    }

    /**
     * Told after every page load.
     */
    public abstract class OnPageChangedListener {
        public abstract void onPageChanged(int pageNumber);
    }

    public OnPageChangedListener getOnPageChangedListener() {
        return onPageChangedListener;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.onPageChangedListener = listener;
    }

    /**
     * Reloads the list from its first page.
     */
    public void refresh() {
        selectPage(1);
    }

    public void selectPage(int page) {
        selectPage(page, null);
    }

    /**
     * Loads the page, then selects the item the selector picks from it (if any).
     */
    public void selectPage(int page, PaginableListItemSelector<Item> selector) {
        if (page < 1) {
            page = 1;
        }
        // Only the page asked for last is shown: replies of earlier loads still on their way are
        // dropped.
        ServerRequest.cancelRequestsForListener(pageRequestListener);
        pendingSelector = selector;
        loadingPage = page;
        notifyDataSetChanged();
        serverRequest.setPage(page);
        serverRequest.asyncExecute();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * The items of the loaded page (a copy of the wrapped adapter's content).
     */
    public List<Item> getItems() {
        List<Item> items = new ArrayList<Item>();
        for (int i = 0; i < wrappedAdapter.getCount(); i++) {
            items.add(wrappedAdapter.getItem(i));
        }
        return items;
    }

    public void remove(Item item) {
        wrappedAdapter.remove(item);
    }

    // Rows

    private boolean isLoading() {
        return loadingPage > 0;
    }

    private boolean hasSeparator() {
        return !isLoading() && totalPages > 1 && currentPage > 0;
    }

    /** Position of the first wrapped row. */
    private int itemsOffset() {
        return hasSeparator() ? 1 : 0;
    }

    @Override
    public int getCount() {
        if (isLoading()) {
            return 1;
        }
        return itemsOffset() + wrappedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        if (isLoading()) {
            return loadingPage;
        }
        if (position < itemsOffset()) {
            return currentPage;
        }
        return wrappedAdapter.getItem(position - itemsOffset());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount() + 2;
    }

    private int loadingViewType() {
        return wrappedAdapter.getViewTypeCount();
    }

    private int separatorViewType() {
        return wrappedAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoading()) {
            return loadingViewType();
        }
        if (position < itemsOffset()) {
            return separatorViewType();
        }
        return wrappedAdapter.getItemViewType(position - itemsOffset());
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        if (isLoading() || position < itemsOffset()) {
            return false;
        }
        return wrappedAdapter.isEnabled(position - itemsOffset());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isLoading()) {
            return loadingPageViewAdapter.getView(loadingPage, convertView, parent);
        }
        if (position < itemsOffset()) {
            return pageSeparatorViewAdapter.getView(currentPage, convertView, parent);
        }
        return wrappedAdapter.getView(position - itemsOffset(), convertView, parent);
    }

    /**
     * A tap on the page gallery loads that page; "..." entries do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof PageNav.NavButton && ((PageNav.NavButton) item).getCurpage() > 0) {
            selectPage(((PageNav.NavButton) item).getCurpage());
        }
    }

    private void onPageLoaded(PaginableServerResponse<Response> response) {
        PageNav pageNav = response.getPageNav();
        int page = loadingPage > 0 ? loadingPage : 1;
        if (pageNav != null) {
            if (pageNav.getPagenumber() > 0) {
                page = pageNav.getPagenumber();
            }
            totalPages = pageNav.getTotalpages();
        } else {
            totalPages = 1;
        }
        currentPage = page;
        loadingPage = 0;
        PaginableListItemSelector<Item> selector = pendingSelector;
        pendingSelector = null;
        // Fills the wrapped adapter (which notifies this one through the observer).
        wrappedAdapter.onDataChanged(extractor.getList(response));
        notifyDataSetChanged();
        if (pageNav != null) {
            paginableListView.setPageNav(pageNav);
        }
        if (listener != null) {
            listener.onServerRequestSuccess(response);
        }
        if (onPageChangedListener != null) {
            onPageChangedListener.onPageChanged(currentPage);
        }
        if (selector != null) {
            selectItem(selector.getItem(wrappedAdapter));
        }
    }

    private void selectItem(Item item) {
        if (item == null) {
            return;
        }
        int index = wrappedAdapter.getPosition(item);
        if (index >= 0) {
            final ListView listView = paginableListView.getListView();
            final int position = listView.getHeaderViewsCount() + itemsOffset() + index;
            // After the next layout: the page gallery appearing resizes the list, dropping a selection.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(position);
                }
            });
        }
    }

    private void onPageFailed() {
        loadingPage = 0;
        pendingSelector = null;
        notifyDataSetChanged();
    }

    /**
     * The page request's own listener.
     */
    private class PageRequestListener implements IServerRequest.ServerRequestListener<PaginableServerResponse<Response>> {

        @Override
        public void onServerRequestSuccess(PaginableServerResponse<Response> response) {
            onPageLoaded(response);
        }

        @Override
        public void onServerRequestError(AppError error) {
            onPageFailed();
            if (listener != null) {
                listener.onServerRequestError(error);
            }
        }

        @Override
        public void onServerRequestCanceled() {
            onPageFailed();
            if (listener != null) {
                listener.onServerRequestCanceled();
            }
        }
    }
}
