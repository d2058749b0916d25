/*
 * Collects a search query, plus search settings from a preferences screen, and starts a search on
 * the server. On a click the query is trimmed and rejected if under four characters. Otherwise the
 * current preferences are read into GlobalSearchOptions and sent with the query. On success, the
 * returned string is passed as a search id to GlobalSearchResultsActivity. Two error codes get
 * their own messages; any other error gets the generic dialog.
 */
package com.ixvetec.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.model.beans.ContentTypes;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.SearchProcessServerRequest;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchOptionsActivity extends BasePreferenceActivity {


	/**
	 * A non-static inner class, because it resolves preference keys through the activity's
	 * getString and so needs an enclosing activity instance.
	 */
	public class GlobalSearchOptions {

		private boolean keyword;
		private boolean username;
		private boolean tag;
		private List<String> searchFor;
		private String searchDate;
		private String beforeAfter;
		private String sortBy;
		private String order;

		public String getSearchDate() {
			return searchDate;
		}
		
		public String getBeforeAfter() {
			return beforeAfter;
		}
		
		public String getOrder() {
			return order;
		}
		
		public boolean isKeywordSearch() {
			return keyword;
		}
		public boolean isUsernameSearch() {
			return username;
		}
		public boolean isTagSearch() {
			return tag;
		}

		public String getSortBy() {
			return sortBy;
		}

		public List<String> getSearchFor() {
			return searchFor;
		}

		
		public GlobalSearchOptions(Context c) {
			this(PreferenceManager.getDefaultSharedPreferences(c));
		}
		
		/**
		 * Defaults: keyword search on, username and tag search off, and every content type off, so
		 * searchFor can be empty. The content type ids come from the authenticator's
		 * configuration, not from preferences.
		 */
		public GlobalSearchOptions(SharedPreferences p) {
			ContentTypes contentTypes = ServicesManager.getAuthenticator().getConfigurationInfo().getContenttypes();
			keyword = p.getBoolean(getString(R.string.global_search_search_by_keyword), true);
			username = p.getBoolean(getString(R.string.global_search_search_by_username), false);
			tag = p.getBoolean(getString(R.string.global_search_search_by_tag), false);
			searchFor = new ArrayList<String>();
			if (p.getBoolean(getString(R.string.global_search_article_content_type), false)) {
				searchFor.add(contentTypes.getArticle());
			}
			if (p.getBoolean(getString(R.string.global_search_blog_content_type), false)) {
				searchFor.add(contentTypes.getBlogEntry());
			}
			if (p.getBoolean(getString(R.string.global_search_post_content_type), false)) {
				searchFor.add(contentTypes.getPost());
			}
			if (p.getBoolean(getString(R.string.global_search_blogcomments_content_type), false)) {
				searchFor.add(contentTypes.getBlogComment());
			}
			// The value is stored as "date-direction" and split on "-". "7-before" gives
			// searchDate "7" and beforeAfter "before"; a value with any other number of parts,
			// such as "a-b-c", falls back to "0" and "after".
			String[] findPostFromUnpacked = p.getString(getString(R.string.global_search_find_post_from_list), "0-after").split("-");
			if(findPostFromUnpacked != null && findPostFromUnpacked.length == 2) {
				searchDate = findPostFromUnpacked[0];
				beforeAfter = findPostFromUnpacked[1];
			} else {
				searchDate = "0";
				beforeAfter = "after";
			}
			// Same scheme as above: "relevance-descending" gives sortBy "relevance" and order
			// "descending", and a malformed value falls back to those two.
			String[] sortByUnpacked = p.getString(getString(R.string.global_search_sort_results_by), "relevance-descending").split("-");
			if(sortByUnpacked != null && sortByUnpacked.length == 2) {
				sortBy = sortByUnpacked[0];
				order = sortByUnpacked[1];
			} else {
				sortBy = "relevance";
				order = "descending";
			}
		}
		
	}

	private EditText searchQuery;
	private String query;
	/**
	 * Checked against the trimmed query: "abc" is rejected, while "  abcd  " passes as "abcd".
	 */
	private static final int MIN_QUERY_LENGTH = 4;
	private SearchProcessServerRequest searchCompleteRequest;
	/**
	 * The same key is read by GlobalSearchResultsActivity to get the search id.
	 */
	public static final String INTENT_EXTRA_GLOBAL_SEARCHID = "INTENT_EXTRA_GLOBAL_SEARCHID";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_search_options);
		// Preferences added this way are stored in the default shared preferences, which
		// GlobalSearchOptions(Context) reads.
		addPreferencesFromResource(R.xml.global_search_preferences);
		searchQuery = (EditText) findViewById(R.id.global_search_query);
		
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setBackgroundResource(R.drawable.transparent_button_background);
        titleText.setPadding(10, 2, 10, 2);
        titleText.setText(R.string.main_menu_search);
        titleText.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		MainMenuBuilder.showMainMenuDialog(GlobalSearchOptionsActivity.this, getResources().getString(R.string.app_name), getMenuEntryClass());
        	}        	
        });

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


	public void onSearchButtonClick(View view) {
		query = searchQuery.getText().toString().trim();
		if (query.length() < MIN_QUERY_LENGTH) {
			showDialog(R.string.global_search_query_too_short);
		} else {
			// The options are built at click time, so changes made on the preferences screen apply
			// to this search.
			GlobalSearchOptions options = new GlobalSearchOptions(this);
			searchCompleteRequest = ServicesManager.getServerRequestBuilder().buildSearchHomeProcessServerRequest(query, options, createSearchCompleteListener());
			showInderterminateProgressBar();
			searchCompleteRequest.asyncExecute();
		}
	}


	private IServerRequest.ServerRequestListener<String> createSearchCompleteListener() {
		return new IServerRequest.ServerRequestListener<String>() {

			@Override
    		public void onServerRequestSuccess(String response) {
				hideInderterminateProgressBar();
				Intent intent = new Intent();
				intent.setClass(GlobalSearchOptionsActivity.this, GlobalSearchResultsActivity.class);
				intent.putExtra(INTENT_EXTRA_GLOBAL_SEARCHID, response);
				// The server's response string is used as the search id; the results screen
				// finishes if it gets none.
				startActivityForResult(intent, 0);
		    }

			@Override
		    public void onServerRequestError(AppError error) {
				hideInderterminateProgressBar();
				// Error codes are matched by substring, so a code that only contains one of these
				// values still gets its own message.
				if (error.getCode().contains(ErrorCodes.WORDS_VERY_COMMON_ERROR_CODE)) {
					showDialog(R.string.global_search_options_words_very_common_dialog);
				} else if (error.getCode().contains("invalid_tag_specified")) {
					showDialog(R.string.global_search_options_invalid_tag_specified_dialog);
				} else {
					showDialog(error);
				}
			}

			// A cancel only hides the progress bar and shows no dialog.
			public void onServerRequestCanceled() {
				hideInderterminateProgressBar();
			}
		};
	}
	
}
