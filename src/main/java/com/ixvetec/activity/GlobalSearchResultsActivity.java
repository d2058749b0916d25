/*
 * Shows the paged results of a search whose id arrives in GlobalSearchOptionsActivity's extra.
 * When the id is present, it builds a show-results request, wraps a BasicContentListAdapter in a
 * PaginableListAdapter with a GlobalSearchResponseListExtractor, and calls refresh to load the
 * first page. Without an id, the activity finishes.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.GlobalSearchResponse;
import com.ixvetec.model.helper.GlobalSearchResponseListExtractor;
import com.ixvetec.server.requests.apimethods.SearchShowResultsServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.BasicContentListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

public class GlobalSearchResultsActivity extends BaseListActivity {


	private PaginableListAdapter<BasicContentItem, GlobalSearchResponse> listPaginableAdapter;
	private String searchId;
	private BasicContentListAdapter listAdapter;
	private ImageViewDownloadImageListener avatarDownloadImageListener;
	private SearchShowResultsServerRequest<GlobalSearchResponse> serverRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.global_search_results_list);
	    ((TextView) findViewById(R.id.title_text)).setText(R.string.global_search_results_title);
	    searchId = getIntent().getStringExtra(GlobalSearchOptionsActivity.INTENT_EXTRA_GLOBAL_SEARCHID);

	    if(searchId != null) {
		    // No listener is given here or to the paginable adapter below, so this activity adds
		    // no handling of its own for responses or errors.
		    serverRequest = ServicesManager.getServerRequestBuilder().buildSearchHomeShowResultsServerRequest(searchId, null);
	        addFooterWhirlAds();
		    
		    // Rows show default_avatar when there is no image and loading while one downloads.
		    avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading);
		    listAdapter = new BasicContentListAdapter(this, avatarDownloadImageListener);
		    listPaginableAdapter = new PaginableListAdapter<BasicContentItem, GlobalSearchResponse>(this,
		            (PaginableListView) findViewById(R.id.list), listAdapter, serverRequest, new GlobalSearchResponseListExtractor(), null);
		    getListView().setAdapter(listPaginableAdapter);
		    // Starts loading the first page of results for this search id.
		    listPaginableAdapter.refresh();
	    } else {
	    	// Without a search id there is nothing to load, so the activity closes.
	    	finish();
	    }
	}
	
}
