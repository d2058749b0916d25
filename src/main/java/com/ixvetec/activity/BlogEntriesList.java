/*
 * Shows a paged list of blog entries whose query is chosen by the launching intent's action:
 * recent, popular, the signed-in user's blog, a user by id or by name, a tag, or a category.
 * onCreate builds the image listeners, the row adapter and a server-request listener, then
 * configureAccordingToAction builds the matching paginable request and the title. A
 * PaginableListAdapter then ties that request to the list view before the first refresh. Each
 * successful page reaches onDataChanged, which fills the optional user panel and, for user-id and
 * category lists, rewrites the title from the response. onResume reloads the list when a
 * shared-preference dirty flag is set.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.BlogHeader;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.helper.BlogListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.BlogListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

/**
 * An activity that lists blog entries.
 *
 * This activity is an action-aware activity. </br>
 *
 * The following actions are supported:
 * <ul>
 * <li> {@link BlogEntriesList#LIST_BLOG_RECENT_ACTION} </li>
 * <li> {@link BlogEntriesList#LIST_BLOG_POPULAR_ACTION} </li>
 * <li> {@link BlogEntriesList#LIST_BLOG_MY_BLOG_ACTION} </li>
 * <li> {@link BlogEntriesList#LIST_BLOG_USERID_ACTION} </li>
 * <li> {@link BlogEntriesList#LIST_BLOG_USERNAME_ACTION} </li>
 * <li> {@link BlogEntriesList#LIST_BLOG_TAG_ACTION} </li>
 * <li> {@link BlogEntriesList#LIST_BLOG_CATEGORY_ACTION} </li>
 * </ul>
 */

public class BlogEntriesList extends BaseListActivity {

	private static final String TAG = BlogEntriesList.class.getSimpleName();

	/**
	 * Intent action strings; the constants ending in TAG, USERID, USERNAME and CATEGORYID are the
	 * extra keys that carry each action's parameter.
	 */
	public final static String LIST_BLOG_RECENT_ACTION = "LIST_BLOG_RECENT_ACTION";
	public final static String LIST_BLOG_POPULAR_ACTION = "LIST_BLOG_POPULAR_ACTION";
	public final static String LIST_BLOG_MY_BLOG_ACTION = "LIST_BLOG_MY_BLOG_ACTION";
	public final static String LIST_BLOG_TAG_ACTION = "LIST_BLOG_TAG_ACTION";
	public final static String LIST_BLOG_TAG_TAG = "LIST_BLOG_TAG_TAG";

	/**
	 * The user id extra is required with this action.
	 */
	public final static String LIST_BLOG_USERID_ACTION = "LIST_BLOG_USER_ACTION";
	public final static String LIST_BLOG_USER_USERID = "LIST_BLOG_USER_USERID";

	/**
	 * The user name extra is required with this action.
	 */
	public final static String LIST_BLOG_USERNAME_ACTION = "LIST_BLOG_USERNAME_ACTION";
	public final static String LIST_BLOG_USER_USERNAME = "LIST_BLOG_USER_USERNAME";

	public final static String LIST_BLOG_CATEGORY_ACTION = "LIST_BLOG_CATEGORY_ACTION";
	public final static String LIST_BLOG_CATEGORY_CATEGORYID = "LIST_BLOG_CATEGORY_CATEGORYID";
	
	/**
	 * Returned by getMenuEntryClass and passed to the main menu dialog that opens when the title
	 * is tapped.
	 */
	private final static Class<? extends Activity> MAIN_MENU_ENTRY_CLASS =
		BlogsTab.class;

	/**
	 * Built in configureAccordingToAction, which leaves it null if the intent's action matches
	 * none of the listed actions.
	 */
	private PaginableServerRequest<BlogListResponse> blogListServerRequest;
	private PaginableListAdapter<Blog, BlogListResponse> listPaginableAdapter;
	private BlogListAdapter listAdapter;

	private DownloadImageListener avatarDownloadImageListener;
	private DownloadImageListener attachDownloadImageListener;
	/**
	 * Created before configureAccordingToAction so that the request builder receives this listener
	 * rather than null.
	 */
	IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> serverRequestListener;
	
	/**
	 * True only for the three user-blog actions, in which case showUserPanel has run, the three
	 * views below are set, and onDataChanged may use them.
	 */
	private boolean isUserBlog;
	private TextView usernameText;
	private TextView myBlogTitleText;
    private ImageView avatarImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.blogs_list);
		
		final ImageView topbar_button = (ImageView) findViewById(R.id.topbar_button);
			topbar_button.setVisibility(View.VISIBLE);

		// Avatar images use the default-avatar and loading drawables, while attachment images use
		// the listener's defaults.
		avatarDownloadImageListener = new ImageViewDownloadImageListener(
				R.drawable.default_logged_user_avatar, R.drawable.loading);
		attachDownloadImageListener =
				new ImageViewDownloadImageListener();

		listAdapter = new BlogListAdapter(this, avatarDownloadImageListener,
		                attachDownloadImageListener);

		addFooterWhirlAds();

		// Must come before configureAccordingToAction, which hands this listener to every request
		// it builds; swapping the two calls would pass null.
		serverRequestListener = createBlogListServerRequestListener();

		configureAccordingToAction();

		// Needs blogListServerRequest to be set already by configureAccordingToAction;
		// BlogListExtractor pulls the Blog rows out of each BlogListResponse page.
		listPaginableAdapter = new PaginableListAdapter<Blog, BlogListResponse>(
				this, (PaginableListView) findViewById(R.id.list), listAdapter,
				blogListServerRequest,
				new BlogListExtractor(),
				serverRequestListener);

		getListView().setAdapter(listPaginableAdapter);

		// Loads the first page; the result arrives through serverRequestListener.
		refreshData();
	}

	/**
	 * Picks the request arguments from the action and sets the title. By position, the builder
	 * gets the listener, an ordering ("recent" or "best"), a category id, a user id, a user name
	 * and tags, with null in each unused slot. For example, LIST_BLOG_TAG_ACTION with the tags
	 * "android" fills only the sixth argument.
	 */
	protected void configureAccordingToAction() {
		Intent in = getIntent();
		String action = in.getAction();
		String title = null;

		if (LIST_BLOG_RECENT_ACTION.equals(action)) {
			blogListServerRequest =
					ServicesManager
							.getServerRequestBuilder()
							.buildBlogListServerRequest(
									serverRequestListener, "recent", null,
									null, null, null);
			title = getString(R.string.blogs_recent_tab_text);

		} else if (LIST_BLOG_MY_BLOG_ACTION.equals(action)) {
			IAuthenticator authenticator = ServicesManager.getAuthenticator();
			blogListServerRequest =
					ServicesManager
							.getServerRequestBuilder()
							.buildBlogListServerRequest(
									serverRequestListener, null, null,
									authenticator.getUserId(), null, null);
			// Marks this as a user blog so that onDataChanged fills the panel that showUserPanel
			// inflates below.
			isUserBlog = true;
			title = getString(R.string.blogs_myblog_tab_text);
			showUserPanel();
			
		} else if (LIST_BLOG_USERID_ACTION.equals(action)) {
			String userid = in.getStringExtra(LIST_BLOG_USER_USERID);
			if (userid == null) {
				Log.w(TAG, "Unable to get user id from intent!");
				finish();
			}
			blogListServerRequest =
					ServicesManager
							.getServerRequestBuilder()
							.buildBlogListServerRequest(
									serverRequestListener, null, null,
									userid, null, null);
			isUserBlog = true;
			// The user name is not known yet, so the title gets an empty name; onDataChanged
			// replaces it once a response names the author.
			title = getString(R.string.blog_user_blog_title_text, "");
			showUserPanel();
			
		} else if (LIST_BLOG_USERNAME_ACTION.equals(action)) {
			String username = in.getStringExtra(LIST_BLOG_USER_USERNAME);
			if (username == null) {
				Log.w(TAG, "Unable to get user id from intent!");
				finish();
			}
			blogListServerRequest =
					ServicesManager
							.getServerRequestBuilder()
							.buildBlogListServerRequest(
									serverRequestListener, null, null,
									null, username, null);
			isUserBlog = true;
			// The name from the intent is known up front, so onDataChanged makes no later title
			// update for this action.
			title = getString(R.string.blog_user_blog_title_text, username);
			showUserPanel();
			
		} else if (LIST_BLOG_POPULAR_ACTION.equals(action)) {
			blogListServerRequest =
					ServicesManager
							.getServerRequestBuilder()
							.buildBlogListServerRequest(
									serverRequestListener, "best", null,
									null, null, null);
			title = getString(R.string.blogs_popular_tab_text);

		} else if (LIST_BLOG_TAG_ACTION.equals(action)) {
			String tags = in.getStringExtra(LIST_BLOG_TAG_TAG);
			if (tags == null) {
				Log.w(TAG, "Unable to get tags from intent!");
				finish();
			}
			blogListServerRequest =
					ServicesManager
							.getServerRequestBuilder()
							.buildBlogListServerRequest(
									serverRequestListener, null, null,
									null, null, tags);
			title = getString(R.string.blog_tag_search_title_text);
			
		} else if (LIST_BLOG_CATEGORY_ACTION.equals(action)) {
			String cid = in.getStringExtra(LIST_BLOG_CATEGORY_CATEGORYID);
			if (cid == null) {
				Log.w(TAG, "Unable to get category ID from intent!");
				finish();
			}
			
			blogListServerRequest =
					ServicesManager
							.getServerRequestBuilder()
							.buildBlogListServerRequest(
									serverRequestListener, null, cid,
									null, null, null);
			
			
			// As in the user-id case, onDataChanged fills in the category name later from the
			// first category entry in the response.
			title = getString(R.string.blog_category_title_text, "");
		}
		
		final TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setBackgroundResource(R.drawable.transparent_button_background);
		// The padding, the transparent button background and the spaces around the text make the
		// title look like a tappable button that opens the main menu.
		titleText.setPadding(10, 2, 10, 2);
		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainMenuBuilder.showMainMenuDialog(BlogEntriesList.this,
						getResources().getString(R.string.app_name),
						getMenuEntryClass());
			}
		});
		titleText.setText(" "
				+ getString(R.string.blogs_title_format, title) + " ");
	}
	
	/**
	 * Making the ViewStub visible inflates its layout; only after that can the panel's username,
	 * title and avatar views be found. isUserBlog must be set together with this call.
	 */
	private void showUserPanel() {
		ViewStub stub = (ViewStub) findViewById(R.id.top_panel_stub);
		stub.setVisibility(View.VISIBLE);
		usernameText = (TextView) findViewById(R.id.username_text);
		myBlogTitleText = (TextView) findViewById(R.id.my_blog_title_text);
		avatarImage = ((ImageView) findViewById(R.id.avatar));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// When the dirty flag is true, the list is refreshed and the flag is reset to false so
		// that later resumes skip the reload.
		final boolean blogEntryDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(),
				"blogEntryListDirty", false);

		if (blogEntryDirty) {
			refreshData();
			SharedPreferencesHelper.setPreference(getApplicationContext(),
					"blogEntryListDirty", false);
		}
	}
	
	@Override
	public Class <? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

	/**
	 * the search_button button is clicked
	 */
	public void buttonSearchClick(View v) {
		doSearchMethod();
	}

	/**
	 * The top-bar "add" button was clicked.
	 */
	public void onClickTopBarButton(View v) {
		NavigationActivityHelper.startActivity(this, BlogPublishFormActivity.class);
	}

	@Override
	public boolean doSearchMethod() {
		NavigationActivityHelper.startSearchBlog(this);
		return true;
	}

	private void refreshData() {
		listPaginableAdapter.refresh();
	}

	/**
	 * Chooses the data for the user panel: the response's BlogHeader first, otherwise the first
	 * blog in the page. With neither, all four values stay empty strings. The user id comes only
	 * from the header, so the avatar and name become clickable only when a header with a non-empty
	 * id arrived.
	 */
	private void onDataChanged(final BlogListResponse response) {

		String username = "";
		String blogTitle = "";
		String avatarUrl = "";
		String userId = "";
		
		BlogHeader blogHeader = response.getBlogHeader();

		if(blogHeader!=null){
			username = blogHeader.getUsername();
			blogTitle = blogHeader.getTitle();
			avatarUrl = blogHeader.getAvatarurl();
			userId = blogHeader.getUserid();
		}else if(response.getBlogbits()!=null 
				&& !response.getBlogbits().isEmpty()){
				Blog blog = response.getBlogbits().get(0);
				username = blog.getPostedby_username();
				blogTitle = blog.getBlogtitle();
				avatarUrl = blog.getAvatarurl();
			
		}
		
		if (isUserBlog) {
			usernameText.setText(username);
			myBlogTitleText.setText(blogTitle);
			// The image cache fetches the avatar asynchronously into avatarImage through the
			// listener built in onCreate.
			ServicesManager.getImageCache().asyncDownloadImage(avatarUrl,
					avatarDownloadImageListener, avatarImage);
			
			if (!StringUtils.isEmpty(userId)) {
				// Copied into a final local so the anonymous click listener can capture it.
				final String _userId = userId;
				final View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onHeaderClicked(_userId);
					}
				};
				avatarImage.setOnClickListener(listener);
				usernameText.setOnClickListener(listener);
			}
		}
		
		String title = null;
		
		// Only these two actions set placeholder titles in configureAccordingToAction, so only
		// they are retitled here. The category branch requires getCategorybits to hold at least
		// one entry.
		if (LIST_BLOG_USERID_ACTION.equals(getIntent().getAction())) {
			title = getString(R.string.blog_user_blog_title_text, username);
		} else if (LIST_BLOG_CATEGORY_ACTION.equals(getIntent().getAction())) {
			title = getString(R.string.blog_category_title_text, response.getCategorybits().get(0).getTitle());
		}
		
		if (title != null) {
			final TextView titleText = (TextView) findViewById(R.id.title_text);
			// Registers the same menu-opening click handler as configureAccordingToAction before
			// setting the new text.
			titleText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainMenuBuilder.showMainMenuDialog(BlogEntriesList.this,
							getResources().getString(R.string.app_name),
							getMenuEntryClass());
				}
			});
			titleText.setText(" "
					+ getString(R.string.blogs_title_format, title) + " ");
		}
	}

	public void onHeaderClicked(final String userId) {
		NavigationActivityHelper.startProfile(this, userId);
	}
	
	/**
	 * On success, each page's content goes to onDataChanged; errors are shown through showDialog;
	 * cancellation does nothing.
	 */
	private IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> createBlogListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>>() {
			@Override
			public void onServerRequestSuccess(
					PaginableServerResponse<BlogListResponse> response) {
				onDataChanged(response.getResponseContent());
			}

			@Override
			public void onServerRequestError(AppError error) {
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				// NOT USED
			}
		};
	}

}
