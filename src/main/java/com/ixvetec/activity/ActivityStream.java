/*
 * Shows a pull-to-refresh list that holds either the forum's activity stream, sorted by newest or
 * most popular, or the signed-in user's subscriptions, narrowed by content type. Two integer
 * codes, the sort filter and the content type, hold the current selection. They decide which of
 * two requests runs, what parameters it gets and what the filter bar says. onCreate wires the
 * views, builds both requests once with their listeners, and loads the first page through
 * configureAccordingUser. Each success listener hands its response to an onDataChanged overload,
 * which stores it, pushes the items into ActivityListAdapter and ends the refresh indicator.
 * onDestroy cancels pending requests by listener.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.markupartist.android.widget.PullToRefreshListView;
import com.sbstrm.appirater.Appirater;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_1179.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.ActivityMenuBuilder;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.model.beans.ActivityItem;
import com.ixvetec.model.beans.ActivityResponse;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.ViewSubscriptionResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.apimethods.ActivityServerRequest;
import com.ixvetec.server.requests.apimethods.ViewSubscriptionServerRequest;
import com.ixvetec.util.CustomUiUtils;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.ActivityListAdapter;

import java.util.List;

public class ActivityStream extends BaseListActivity implements View.OnClickListener,
        PullToRefreshListView.OnRefreshListener {

    /**
     * Sort filter codes 0 to 2. Only SUBSCRIBED_OPTION_ITEM (2) switches loading from the activity
     * request to the subscription request.
     */
    public static final int NEWEST_OPTION_ITEM = 0;

    public static final int TOP_OPTION_ITEM = NEWEST_OPTION_ITEM + 1;

    public static final int SUBSCRIBED_OPTION_ITEM = TOP_OPTION_ITEM + 1;

    /**
     * Content type codes 0 to 4. createServerRequestParams maps them to request strings and
     * updateFilterHeader maps them to labels.
     */
    public static final int ALL_TYPE_OPTION_ITEM = 0;

    public static final int FORUMS_TYPE_OPTION_ITEM = ALL_TYPE_OPTION_ITEM + 1;

    public static final int ARTICLES_TYPE_OPTION_ITEM = FORUMS_TYPE_OPTION_ITEM + 1;

    public static final int BLOGS_TYPE_OPTION_ITEM = ARTICLES_TYPE_OPTION_ITEM + 1;

    public static final int PHOTOS_TYPE_OPTION_ITEM = BLOGS_TYPE_OPTION_ITEM + 1;

    private static final String TAG = ActivityStream.class.getSimpleName();

    /**
     * The pair (NEWEST_OPTION_ITEM, ALL_TYPE_OPTION_ITEM) is the default selection; with it the
     * filter bar stays hidden.
     */
    private int filterOptionsCode = NEWEST_OPTION_ITEM;

    private int contentTypeOptionsCode = ALL_TYPE_OPTION_ITEM;

    private Button logoutButton;

    private Button signinButton;

    private View messageBar;

    private View filterBar;

    private Button filterButton;

    private TextView activeFilterText;

    private IAuthenticator.AuthenticatorListener logoutAuthenticatorListener;

    private ActivityListAdapter listAdapter;

    private IServerRequest.ServerRequestListener<ActivityResponse> newTopRequestlistener;

    private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> memberRequestlistener;

    private IServerRequest.ServerRequestListener<ViewSubscriptionResponse> viewSubscriptionRequestlistener;

    /**
     * Null means no activity data has arrived since the last refresh, and
     * showActivityStreamContent treats null as a cue to fetch.
     */
    private ActivityResponse activityResponse;

    private ViewSubscriptionResponse viewSubscriptionResponse;

    /**
     * Both requests are built once in onCreate and reused; their parameters are replaced before
     * each new selection is fetched.
     */
    private ActivityServerRequest activityServerRequest;

    private ViewSubscriptionServerRequest viewSubscriptionServerRequest;

    private PullToRefreshListView listView;

    private ImageViewDownloadImageListener avatarDownloadImageListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        avatarDownloadImageListener = new ImageViewDownloadImageListener(
                R.drawable.default_avatar, R.drawable.loading) {
            @Override
            protected void safeSetImageBitmap(String imageURL,
                    ImageView imageView, Bitmap bitmap) {
                // A recycled list row may already show another URL by the time the download
                // finishes, so the bitmap is applied only while the view's tag still matches. The
                // identity test comes first and then equals.
                Object vTag = imageView
                        .getTag(R.id.image_view_download_image);
                if (imageURL == vTag
                        || (vTag instanceof String && ((String) vTag)
                                .equals(imageURL))) {
                    // FIXME: Magic number
                    bitmap = getRoundedCornerBitmap(bitmap, 4);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }

            // Copies the bitmap with its corners rounded by the given radius
            private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
                // A null input gives a null output, which the caller's null check then skips.
                Bitmap output = null;
                if (bitmap != null) {
                    output = Bitmap.createBitmap(bitmap.getWidth(),
                            bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);
                    Paint paint = new Paint();
                    Rect rect = new Rect(0, 0, bitmap.getWidth(),
                            bitmap.getHeight());
                    RectF rectF = new RectF(rect);
                    float roundPx = pixels;
                    paint.setAntiAlias(true);
                    // The canvas is cleared to transparent and an opaque rounded rectangle is
                    // drawn as a mask. SRC_IN then keeps the source pixels only where the mask was
                    // drawn, so the corners stay transparent.
                    canvas.drawARGB(0, 0, 0, 0);
                    paint.setColor(0xff424242);
                    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                    paint.setXfermode(new PorterDuffXfermode(
                            PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, rect, rect, paint);
                }
                return output;
            }
        };

        setContentView(R.layout.activity_stream);
        messageBar = findViewById(R.id.message_bar);
        signinButton = (Button) findViewById(R.id.signin_button);
        signinButton.setOnClickListener(this);
        logoutButton = (Button) findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(this);
        filterButton = (Button) findViewById(R.id.filter_button);
        filterButton.setOnClickListener(this);
        activeFilterText = (TextView) findViewById(R.id.filter_bar_text);
        filterBar = findViewById(R.id.filter_bar);

        logoutAuthenticatorListener = createLogoutAuthenticatorListener();

        Button title = (Button) findViewById(R.id.title_text);
        title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainMenuBuilder.showMainMenuDialog(ActivityStream.this,
                        getResources().getString(R.string.app_name),
                        getMenuEntryClass());
            }
        });
        listAdapter = new ActivityListAdapter(this, avatarDownloadImageListener);

        addFooterWhirlAds();

        listView = (PullToRefreshListView) getListView();
        listView.setAdapter (listAdapter);
        listView.setOnRefreshListener(this);

        newTopRequestlistener = createGetNewTopServerRequestListener();
        // These initial arguments match what createServerRequestParams produces for the default
        // codes (0, 0), so the first load needs no new parameters.
        activityServerRequest = ServicesManager.getServerRequestBuilder()
                .buildGetNewTopActivityServerRequest("recent", "all",
                        newTopRequestlistener);
        viewSubscriptionRequestlistener = createViewSubscriptionRequestListener();
        // The subscription request is built up front but only runs once the subscribed filter is
        // chosen or a refresh asks for it.
        viewSubscriptionServerRequest = ServicesManager.getServerRequestBuilder()
                .buildViewSubscriptionServerRequest(viewSubscriptionRequestlistener, "all");

        CustomUiUtils.setHelveticaNeueFont(signinButton);
        CustomUiUtils.setHelveticaNeueFont(logoutButton);
        CustomUiUtils.setHelveticaNeueFont(filterButton);
        CustomUiUtils.setFont(activeFilterText, "HelveticaNeue.ttf", Typeface.BOLD);
        CustomUiUtils.setFont(title, "HelveticaNeue.ttf", Typeface.BOLD);
        
        // Resets the list and the filter for the current login state and starts the first fetch.
        configureAccordingUser();

        String packageName = getApplicationContext().getPackageName();
        // Rating prompts are tracked only when the app runs under this exact package name.
        if("com.ixvetec.ixvetec".equals(packageName)) {  
        	Appirater.appLaunched(this);  
        }      
    }

    /**
     * Renews the access token before the request starts and clears both cached responses. It
     * always issues the activity request, whatever the sort filter, using parameters built from
     * the current codes.
     */
    private void refreshData() {
        renewAccessToken();
        listView.prepareForRefresh();
        activityResponse = null;
        activityServerRequest
                .setServerRequestParams(createServerRequestParams(
                        filterOptionsCode, contentTypeOptionsCode));
        activityServerRequest.asyncExecute();
        viewSubscriptionResponse = null;
    }

    /**
     * Called by the activity listener on success. Storing the response first matters, because
     * showActivityStreamContent reads the field and would fetch again if it were null.
     */
    protected void onDataChanged(ActivityResponse activityResponse) {
        this.activityResponse = activityResponse;
        showActivityStreamContent();
        listView.onRefreshComplete();
    }
    
    /**
     * The subscription counterpart; it stores the response before showSubscriptionsContent reads
     * it.
     */
    protected void onDataChanged(ViewSubscriptionResponse viewSubscriptionResponse) {
    	this.viewSubscriptionResponse = viewSubscriptionResponse;
    	showSubscriptionsContent();
    	listView.onRefreshComplete();
    }

    @Override
    protected void  onResume() {
        super.onResume();
        // Only the sign-in and logout controls are refreshed here; the data is not reloaded on
        // resume.
        showUserPanel(ServicesManager.getAuthenticator());
    }

    /**
     * Uses the authenticator's synchronous renewal, called from refreshData and onRefresh just
     * before a request is started.
     */
    private void renewAccessToken() {
        IAuthenticator authenticator = ServicesManager.getAuthenticator();
        authenticator.renewAccessTokenSync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // The hardware search key opens global search and consumes the event; every other key
        // falls through to the default handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_SEARCH:
            doSearch();
            result = true;
            break;
        default:
            result = super.onKeyDown(keyCode, event);
        }

        return result;

    }

    protected void doSearch() {
        NavigationActivityHelper.startActivity(this,
                GlobalSearchOptionsActivity.class);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;

        switch (id) {
        // The dialog id is itself a string resource id, so the same value also serves as the
        // dialog's message.
        case R.string.home_confirm_logout_dialog: {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setMessage(id);

            alert.setPositiveButton(R.string.dialog_yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            IAuthenticator authenticator = ServicesManager
                                    .getAuthenticator();
                            // Logout runs only if the user is still signed in. The progress dialog
                            // shown here is hidden by whichever logout listener callback fires.
                            if (authenticator.isUserLogged()) {
                                showModalProgressDialog();
                                authenticator.logout(logoutAuthenticatorListener);
                            }
                        }
                    });

            // Choosing "no" does nothing beyond dismissing the dialog.
            alert.setNegativeButton(R.string.dialog_no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {

                        }
                    });

            result = alert.create();
            break;
        }
        default:
            // Any other id, such as error dialogs raised through showDialog, is built by
            // DialogHelper.
            result = DialogHelper.onCreateDialog(this, id);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled per listener so that their callbacks do not reach this
        // activity after it is destroyed. A null listener is skipped.
        if (newTopRequestlistener != null) {
            ServerRequest.cancelRequestsForListener(newTopRequestlistener);
        }
        if (viewSubscriptionRequestlistener != null) {
        	ServerRequest.cancelRequestsForListener(viewSubscriptionRequestlistener);
        }
        if (memberRequestlistener != null) {
            ServerRequest.cancelRequestsForListener(memberRequestlistener);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == signinButton) {
            goToLogin();
        } else if (v == logoutButton) {
            onLogoutClick();
        } else if (v == filterButton) {
            ActivityMenuBuilder.showMenuDialog(this,
                    filterOptionsCode, contentTypeOptionsCode,
                    new ActivityMenuBuilder.MenuOnClickListener() {

                        @Override
                        public void onSelect(int filterType, int contentType) {
                            // The list reloads only when the selection actually changed. Picking
                            // the same sort and type again leaves it as it is.
                            if (filterOptionsCode != filterType
                                    || contentTypeOptionsCode != contentType) {
                                filterOptionsCode = filterType;
                                contentTypeOptionsCode = contentType;
                                updateFilterHeader();
                                onChangeSelections();
                            }
                        }

                    });

        }
    }

    private void goToLogin() {
        NavigationActivityHelper.startActivityWithClearTop(this, Login.class);
    }

    private void onLogoutClick() {
        showDialog(R.string.home_confirm_logout_dialog);
    }

    /**
     * Clears the list before choosing what to load. A signed-out user cannot stay on the
     * subscribed filter: if logout happens while on code 2, the filter falls back to 0 (newest)
     * before refreshData runs.
     */
    private void configureAccordingUser() {
        IAuthenticator authenticator = ServicesManager.getAuthenticator();
        listAdapter.onDataChanged(null);

        boolean isUserLogged = authenticator.isUserLogged();
        if (!isUserLogged && filterOptionsCode == SUBSCRIBED_OPTION_ITEM) {
            filterOptionsCode = NEWEST_OPTION_ITEM;
        }
        refreshData();
        showUserPanel(authenticator);
    }

    private void showUserPanel(IAuthenticator authenticator) {
        if (authenticator.isUserLogged()) {
            // The sign-in and logout buttons use INVISIBLE, which keeps their layout space, while
            // the message bar uses GONE and collapses.
            signinButton.setVisibility(View.INVISIBLE);
            messageBar.setVisibility(View.GONE);
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.INVISIBLE);
            signinButton.setVisibility(View.VISIBLE);
            messageBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each callback hides the progress dialog shown before logout. Success reruns
     * configureAccordingUser, so the panel, the filter and the list match the signed-out state.
     */
    private IAuthenticator.AuthenticatorListener createLogoutAuthenticatorListener() {
        return new IAuthenticator.AuthenticatorListener() {

            @Override
            public void onSuccess() {
                hideModalProgressDialog();
                configureAccordingUser();
            }

            @Override
            public void onError(AppError error) {
                hideModalProgressDialog();
                showDialog(error);
            }

            @Override
            public void onCanceled() {
                hideModalProgressDialog();
            }
        };
    }

    /**
     * Error and cancel still end the refresh indicator, so the list does not stay in its
     * refreshing state. Errors are also shown in a dialog.
     */
    private IServerRequest.ServerRequestListener<ActivityResponse> createGetNewTopServerRequestListener() {
        return new IServerRequest.ServerRequestListener<ActivityResponse>() {

            @Override
            public void onServerRequestSuccess(ActivityResponse data) {
                onDataChanged(data);
            }

            @Override
            public void onServerRequestError(AppError anError) {
                listView.onRefreshComplete();
                showDialog(anError);
            }

            @Override
            public void onServerRequestCanceled() {
                listView.onRefreshComplete();
            }

        };
    }

    /**
     * Mirrors the activity listener but routes success to the ViewSubscriptionResponse overload of
     * onDataChanged.
     */
    private IServerRequest.ServerRequestListener<ViewSubscriptionResponse> createViewSubscriptionRequestListener() {
    	return new IServerRequest.ServerRequestListener<ViewSubscriptionResponse>() {

			@Override
			public void onServerRequestSuccess(
					ViewSubscriptionResponse viewSubscriptionResponse) {
				onDataChanged(viewSubscriptionResponse);
			}

			@Override
			public void onServerRequestError(AppError anError) {
				listView.onRefreshComplete();
                showDialog(anError);
			}

			@Override
			public void onServerRequestCanceled() {
				listView.onRefreshComplete();
			}
    		
    	};
    }
    
    /**
     * Empties the adapter at once, then picks the request from the sort filter: code 2 loads
     * subscriptions and anything else loads the activity stream.
     */
    private void onChangeSelections() {
        listAdapter.clear();
        if (filterOptionsCode == SUBSCRIBED_OPTION_ITEM) {
            refreshSubscriptions();
        } else {
            refreshActivityStream();
        }
    }
    
    private void refreshSubscriptions() {
    	// Only blogs and forums narrow the subscription request. The other content types, for
    	// example photos (4), send "all", and the code is passed again later to
    	// threadbitsToActivityItems.
    	String searchType = "all";
    	if (contentTypeOptionsCode == BLOGS_TYPE_OPTION_ITEM) {
    		searchType = "blog";
    	} else if (contentTypeOptionsCode == FORUMS_TYPE_OPTION_ITEM) {
    		searchType = "forum";
    	}
    	
    	viewSubscriptionServerRequest.setServerRequestParams(ViewSubscriptionServerRequest.createRequestParams(searchType));
        listView.prepareForRefresh();
        viewSubscriptionServerRequest.asyncExecute();
    }
    
    /**
     * Without a stored response it starts a fetch and hands the adapter a null list. The list
     * scrolls back to the top only when the new item list is not empty.
     */
    private void showSubscriptionsContent() {
    	List<ActivityItem> activityItems = null;
        if (viewSubscriptionResponse != null) {
            updateFilterHeader();
            activityItems = viewSubscriptionResponse.threadbitsToActivityItems(contentTypeOptionsCode);
        } else {
            refreshSubscriptions();
        }
        listAdapter.onDataChanged(activityItems);
        if (activityItems != null && !activityItems.isEmpty()) {
        	 listView.setSelection(0);
        }
    }

    /**
     * Maps the two codes to request strings. For example, (1, 3) gives "popular" and "blog". Sort
     * code 2 sets no sort value, so sortyBy keeps its initial value, and an unknown type code does
     * the same for type.
     */
    private ServerRequestParams createServerRequestParams(int filterOptionCode,
            int typeOptionCode) {

        String sortyBy = "";
        String type = "";

        if (filterOptionCode == NEWEST_OPTION_ITEM) {
            sortyBy = "recent";
        } else if (filterOptionCode == TOP_OPTION_ITEM) {
            sortyBy = "popular";
        }

        switch (typeOptionCode) {
        case ALL_TYPE_OPTION_ITEM:
            type = "all";
            break;
        case FORUMS_TYPE_OPTION_ITEM:
            type = "forum";
            break;
        case ARTICLES_TYPE_OPTION_ITEM:
            type = "cms";
            break;

        case BLOGS_TYPE_OPTION_ITEM:
            type = "blog";
            break;

        case PHOTOS_TYPE_OPTION_ITEM:
            type = "photos";
            break;

        default:
            break;
        }
        return ActivityServerRequest.createServerRequestParams(sortyBy, type);
    }

    /**
     * Hides the bar for the default pair (0, 0). Otherwise it shows "sort label - type label" in
     * upper case; for example, top plus forums joins the popular label and the forums label.
     */
    private void updateFilterHeader() {
        if (filterOptionsCode == NEWEST_OPTION_ITEM
                && contentTypeOptionsCode == ALL_TYPE_OPTION_ITEM) {
            filterBar.setVisibility(View.GONE);

        } else {
            StringBuilder sb = new StringBuilder();

            if (filterOptionsCode == NEWEST_OPTION_ITEM) {
                sb.append(getString(R.string.activity_stream_recent));
            } else if (filterOptionsCode == TOP_OPTION_ITEM) {
                sb.append(getString(R.string.activity_stream_popular));
            } else {
                sb.append(getString(R.string.activity_stream_subscribed));
            }
            sb.append(" - ");
            switch (contentTypeOptionsCode) {
            case ALL_TYPE_OPTION_ITEM:

                sb.append(getString(R.string.home_content_type_option_all));
                break;
            case FORUMS_TYPE_OPTION_ITEM:
                sb.append(getString(R.string.home_content_type_option_forums));
                break;
            case ARTICLES_TYPE_OPTION_ITEM:
                sb.append(getString(R.string.home_content_type_option_articles));
                break;

            case BLOGS_TYPE_OPTION_ITEM:
                sb.append(getString(R.string.home_content_type_option_blogs));
                break;

            case PHOTOS_TYPE_OPTION_ITEM:
                sb.append(getString(R.string.home_content_type_option_photos));
                break;

            default:
                break;
            }
            filterBar.setVisibility(View.VISIBLE);
            activeFilterText.setText(sb.toString().toUpperCase());
        }
    }

    /**
     * Same pattern as showSubscriptionsContent: a null response triggers a fetch instead of
     * showing items, and the list scrolls to the top only for a non-empty result.
     */
    private void showActivityStreamContent() {
        List<ActivityItem> activityItems = null;
        if (activityResponse != null) {
            updateFilterHeader();
            activityItems = activityResponse.getActivities();
        } else {
            refreshActivityStream();
        }
        listAdapter.onDataChanged(activityItems);
        if (activityItems != null && !activityItems.isEmpty()) {
        	 listView.setSelection(0);
        }
    }

    private void refreshActivityStream() {
        listView.prepareForRefresh();
        activityServerRequest.setServerRequestParams(createServerRequestParams(
                filterOptionsCode, contentTypeOptionsCode));
        activityServerRequest.asyncExecute();
    }

    /**
     * A pull-to-refresh reruns the request with the parameters it last received, so the current
     * selection is fetched again. The access token is renewed first.
     */
    @Override
    public void onRefresh() {
        renewAccessToken();
        if (filterOptionsCode == SUBSCRIBED_OPTION_ITEM) {
            viewSubscriptionServerRequest.asyncExecute();
        } else {
            activityServerRequest.asyncExecute();
        }
    }

    /**
     * Resets both codes to the default pair, hides the filter bar and reloads the activity stream.
     */
    public void onCloseFilterBar(View view) {
        filterOptionsCode = NEWEST_OPTION_ITEM;
        contentTypeOptionsCode = ALL_TYPE_OPTION_ITEM ;
        updateFilterHeader();
        onChangeSelections();
    }

    /**
     * Pairs a display text with an integer code. It implements CharSequence by delegating to the
     * text, so the object can be used wherever a char sequence is expected, and toString returns
     * the text. A null text makes charAt, length and subSequence throw.
     */
    protected static class OptionItem implements CharSequence {

        public OptionItem(String text, int code) {
            this.text = text;
            this.code = code;
        }

        /**
         * Resolves the string resource through the given context and then delegates to the text
         * constructor.
         */
        public OptionItem(Context context, int textResourceId, int code) {
            this(context.getString(textResourceId), code);
        }

        /** The text. */
        protected String text;

        /** The code. */
        protected int code;

        @Override
        public char charAt(int index) {
            return text.charAt(index);
        }

        @Override
        public int length() {
            return text.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return text.subSequence(start, end);
        }

        /**
         * Getter for the Text.
         * 
         * @return value of The Text.
         */
        public String getText() {
            return this.text;
        }

        /**
         * Setter for the Text.
         * 
         * @param text The Text.
         */
        public void setText(String text) {
            this.text = text;
        }

        /**
         * Getter for the Code.
         * 
         * @return value of The Code.
         */
        public int getCode() {
            return this.code;
        }

        /**
         * Setter for the Code.
         * 
         * @param code The Code.
         */
        public void setCode(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
