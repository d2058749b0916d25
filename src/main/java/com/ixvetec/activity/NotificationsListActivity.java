/*
 * Shows the signed-in user's notification counters as a list and routes a tap on each row to the
 * screen that handles that kind of notification. The list comes from an Intent extra when one is
 * supplied; otherwise an empty list backs the adapter and an asynchronous forum request fills it
 * when its listener fires. The adapter and the listener share the same notifList instance, so rows
 * the listener adds appear once the adapter is told the data changed. Tapping the title opens the
 * main menu dialog.
 */
package com.ixvetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationsListActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra key for a serializable ArrayList of Notification; when it is present, onCreate
     * sends no server request.
     */
    public final static String INTENT_EXTRA_NOTIFICATIONS = "com.ixvetec.activity.NotificationsListActivity.notifications";
    /**
     * Values compared against Notification.getName() in onItemClick to pick the screen to open;
     * names matching none of them open the notification sub-list.
     */
    public final static String NOTIFICATION_TYPE_PMUNREAD = "pmunread";
    public final static String NOTIFICATION_TYPE_VMUNREADCOUNT = "vmunreadcount";
    public final static String NOTIFICATION_TYPE_VMMODERATEDCOUNT = "vmmoderatedcount";
    public final static String NOTIFICATION_TYPE_FRIENDREQCOUNT = "friendreqcount";
    public final static String NOTIFICATION_TYPE_PCUNREADCOUNT = "pcunreadcount";
    public final static String NOTIFICATION_TYPE_PCMODERATEDCOUNT = "pcmoderatedcount";
    public final static String NOTIFICATION_TYPE_SOCGROUPREQCOUNT = "socgroupreqcount";
    public final static String NOTIFICATION_TYPE_SOCGROUPINVITECOUNT = "socgroupinvitecount";
    public final static String NOTIFICATION_TYPE_GMMODERATEDCOUNT = "gmmoderatedcount";
    public final static String NOTIFICATION_TYPE_TOPIC_REPLY_COUNT = "Reply";
    public final static String NOTIFICATION_TYPE_SUBSCRIPTION_COUNT = "Subscription";
    
    private static final String TAG = NotificationsListActivity.class.getName();
    /**
     * Only assigned when no list arrived in the Intent, so it stays null when the list was passed
     * in.
     */
    private ServerRequest<ApiForumResponse> notificationRequest;
    /**
     * The list the NotificationAdapter is built on; the request listener adds to it directly.
     */
    private List<Notification> notifList;
    private TextView emptyView;
    /**
     * Created lazily by getRequestListener, so every caller gets the same listener instance.
     */
    private IServerRequest.ServerRequestListener<ApiForumResponse> requestListener;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_list);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setBackgroundResource(R.drawable.transparent_button_background);
        titleText.setPadding(10, 2, 10, 2);
        titleText.setText(R.string.notifications_title);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainMenuBuilder.showMainMenuDialog(NotificationsListActivity.this,
                        getResources().getString(R.string.app_name), getMenuEntryClass());
            }
        });
        emptyView = (TextView) findViewById(R.id.no_data_view);
        emptyView.setText(R.string.notifications_empty_list);
        // The cast needs the extra to be an ArrayList of Notification; a missing extra yields null
        // and triggers the server fetch below.
        notifList = (ArrayList<Notification>)getIntent().getSerializableExtra(INTENT_EXTRA_NOTIFICATIONS);
        if (notifList == null) {
            notifList = new ArrayList<Notification>();
            // The request runs asynchronously, so the progress bar stays up until one of the
            // listener callbacks hides it.
            notificationRequest = ServicesManager.getServerRequestBuilder()
                    .buildForumServerRequest(getRequestListener());
            notificationRequest.asyncExecute();
            showInderterminateProgressBar();
        }
        addFooterWhirlAds();
        // The adapter wraps notifList itself rather than a copy, which is why later additions to
        // notifList reach the list view.
        setListAdapter(new NotificationAdapter(this, notifList));
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListAdapter listAdapter;
        // Once a footer is added the ListView wraps the real adapter in a HeaderViewListAdapter,
        // so it is unwrapped before the type check below.
        if (parent.getAdapter() instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter hViewAdapter = (HeaderViewListAdapter) parent.getAdapter();
            listAdapter = hViewAdapter.getWrappedAdapter();
        } else {
            listAdapter = (ListAdapter) parent.getAdapter();
        }

        if (listAdapter instanceof NotificationAdapter) {
            Notification item = (Notification) parent.getItemAtPosition(position);
            // Dispatch is by name: both visitor-message types open the user's own profile on its
            // messages tab, both picture-comment types open the album list, the social-group and
            // group-moderation types do nothing.
            if (NOTIFICATION_TYPE_PMUNREAD.equals(item.getName())) {
                NavigationActivityHelper.startActivity(getListView().getContext(), PrivateMessagesTab.class);
            } else if (NOTIFICATION_TYPE_VMUNREADCOUNT.equals(item.getName())) {
                NavigationActivityHelper.startProfile(getListView().getContext(), ServicesManager
                        .getAuthenticator().getUserId(), MyProfileTab.INTENT_ACTION_MESSAGES_TAB);
            } else if (NOTIFICATION_TYPE_VMMODERATEDCOUNT.equals(item.getName())) {
            	NavigationActivityHelper.startProfile(getListView().getContext(), ServicesManager
                        .getAuthenticator().getUserId(), MyProfileTab.INTENT_ACTION_MESSAGES_TAB);
            } else if (NOTIFICATION_TYPE_FRIENDREQCOUNT.equals(item.getName())) {
                NavigationActivityHelper.startFriendListActivity(this);
            } else if (NOTIFICATION_TYPE_PCUNREADCOUNT.equals(item.getName())) {
                NavigationActivityHelper.startActivity(getListView().getContext(), AlbumListActivity.class);
            } else if (NOTIFICATION_TYPE_PCMODERATEDCOUNT.equals(item.getName())) {
                NavigationActivityHelper.startActivity(getListView().getContext(), AlbumListActivity.class);
            } else if (NOTIFICATION_TYPE_SOCGROUPREQCOUNT.equals(item.getName())) {
                // social group notifications open no screen
            } else if (NOTIFICATION_TYPE_SOCGROUPINVITECOUNT.equals(item.getName())) {

            } else if (NOTIFICATION_TYPE_GMMODERATEDCOUNT.equals(item.getName())) {

            } else {
                // Any other name, including null since the constants call equals, opens the
                // sub-list screen for this notification.
                NavigationActivityHelper.startNotificationsSubList(getListView().getContext(), item);
            }  
            
        }

    }

    /**
     * The listener is built once and cached in requestListener, so repeated calls return the same
     * object.
     */
    private IServerRequest.ServerRequestListener<ApiForumResponse> getRequestListener() {
        if (requestListener == null) {
            requestListener = new IServerRequest.ServerRequestListener<ApiForumResponse>() {
                @Override
                public void onServerRequestSuccess(ApiForumResponse response) {
                    hideInderterminateProgressBar();
                    @SuppressWarnings("unchecked")
                    ArrayAdapter<Object> adapt = (ArrayAdapter<Object>) getListAdapter();
                    // Clearing through the adapter empties notifList too, because the adapter
                    // holds that list; new results therefore replace old ones instead of being
                    // appended.
                    adapt.clear();

                    // Only a positive total fills the list; a total of zero or less leaves it
                    // empty and shows the empty-state text.
                    if (response.getNotificationsTotal() > 0) {
                        for (Notification notif : response.getNotifications()) {
                            notifList.add(notif);
                        }
                        emptyView.setVisibility(View.GONE);
                        adapt.notifyDataSetChanged();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onServerRequestError(AppError error) {
                    hideInderterminateProgressBar();
                    showDialog(error);
                }

                // A canceled request only hides the progress bar, leaving the list and empty view
                // as they were.
                @Override
                public void onServerRequestCanceled() {
                    hideInderterminateProgressBar();
                }
            };
        }
        return requestListener;
    }

    /**
     * Renders each Notification as a row with its count and phrase, reusing recycled row views.
     */
    private class NotificationAdapter extends ArrayAdapter<Notification> {

        public NotificationAdapter(Context context, List<Notification> objects) {
            super(context, R.layout.notification_cell, R.id.notification_phrase, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NotificationHolder holder;
            Notification item = getItem(position);

            // A new row is inflated only when there is no recycled view; its TextViews are cached
            // in a holder stored as the view's tag so reused rows skip the lookups.
            if (convertView == null) {
                holder = new NotificationHolder();
                convertView = View.inflate(getContext(), R.layout.notification_cell, null);
                holder.notificationCount = (TextView) convertView.findViewById(R.id.notification_count);
                holder.notificationPhrase = (TextView) convertView.findViewById(R.id.notification_phrase);
                convertView.setTag(holder);
            } else {
                holder = (NotificationHolder) convertView.getTag();
            }

            holder.notificationCount.setText(item.getTotal());
            holder.notificationPhrase.setText(item.getPhrase());
            return convertView;
        }

        /**
         * Per-row cache of the two TextViews, kept in the row view's tag.
         */
        private class NotificationHolder {
            TextView notificationCount;
            TextView notificationPhrase;
        }

    }

}
