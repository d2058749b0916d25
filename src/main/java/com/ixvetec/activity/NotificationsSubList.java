/*
 * Lists the individual entries behind one notification type, such as thread replies or
 * subscriptions, and opens the related thread when a row is tapped. onCreate reads the
 * Notification from the Intent, builds a paged request for its name, and hands the request, an
 * extractor and a shared listener to a PaginableListAdapter that wraps NotificationBitsAdapter;
 * refresh() starts the first load. Each successful response passes its NotificationBit list to
 * onDataChanged, which feeds the inner adapter or shows the empty view. Tapping a row sends a
 * dismiss request for that entry, then opens the thread's post list.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.model.beans.NotificationBit;
import com.ixvetec.model.beans.NotificationResponse;
import com.ixvetec.model.helper.NotificationBitListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.GetNotificationsServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class NotificationsSubList extends BaseListActivity implements View.OnClickListener {
    private static final String TAG = NotificationsSubList.class.getName();

    /**
     * Intent extra key for the Notification whose entries this screen lists.
     */
    public final static String INTENT_EXTRA_NOTIFICATION = "com.ixvetec.activity.NotificationsSubLis.notification";

    /**
     * Must be present in the Intent: onCreate reads its name for the title and for the request
     * without a null check.
     */
    private Notification notification;

    private GetNotificationsServerRequest notificationRequest;

    private TextView emptyView;

    private PaginableListView paginableListView;

    private NotificationBitsAdapter notificationBitsAdapter;

    private PaginableListAdapter<NotificationBit, NotificationResponse> paginableListAdapter;

    /**
     * Built once by getNotificationsRequestlistener; the same instance is given to the request and
     * to the PaginableListAdapter.
     */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<NotificationResponse>> requestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_sublist);
        TextView textView = (TextView) findViewById(R.id.title_text);
        emptyView = (TextView) findViewById(R.id.no_data_view);
        paginableListView = (PaginableListView) findViewById(R.id.list_paginble);

        notification = (Notification) getIntent().getSerializableExtra(INTENT_EXTRA_NOTIFICATION);
        emptyView.setText(R.string.notifications_empty_list);
        textView.setText(getString(R.string.notifications_title) + " - " + notification.getName());

        // The notification name selects which entries the server returns; the listener here is the
        // cached one shared with the paginable adapter.
        notificationRequest = ServicesManager.getServerRequestBuilder()
                .buildGetNotificationsServerRequest(notification.getName(), 10, 1,
                        getNotificationsRequestlistener());

        showInderterminateProgressBar();
        addFooterWhirlAds();
        // Starts with an empty list; rows only appear after onDataChanged passes in server
        // results.
        notificationBitsAdapter = new NotificationBitsAdapter(this, R.id.title_text,
                new ArrayList<NotificationBit>());
        // Wraps the inner adapter with paging, pairing it with the request and the extractor that
        // pulls NotificationBit lists from each response.
        paginableListAdapter = new PaginableListAdapter<NotificationBit, NotificationResponse>(this,
                paginableListView, notificationBitsAdapter, notificationRequest,
                new NotificationBitListExtractor(), getNotificationsRequestlistener());
        getListView().setAdapter(paginableListAdapter);
        // Triggers the first load; the progress bar shown above is hidden by the listener when
        // that load ends.
        paginableListAdapter.refresh();
    }

    @Override
    public void onClick(View view) {
        // Only row views carry this listener, and each row's tag is a NotificationHolder whose
        // data is the bit last bound to it.
        NotificationHolder holder = (NotificationHolder) view.getTag();
        NotificationBit item = holder.data;
        Forum parentForum = new Forum();
        parentForum.setForumid(item.getForumId());
        parentForum.setTitle(item.getForumTitle());

        // The dismiss request is fired before navigation and is not awaited, so the thread opens
        // whether or not dismissal succeeds.
        dismissNotification(item);
        NavigationActivityHelper.startForumsPostList(this, item.getThreadId(), parentForum);
    }

    private void dismissNotification(NotificationBit notificationBit) {
        Log.d(TAG, "Dismissing notification, threadid: " + notificationBit.getThreadId()
                + ", dismissid: " + notificationBit.getDismissId());

        // A null listener is passed, so the outcome of the dismiss call is never reported back to
        // this screen.
        ServicesManager.getServerRequestBuilder()
                .buildDismissNotificationServerRequest(notificationBit.getThreadId(),
                    notificationBit.getDismissId(), null).asyncExecute();
    }

    /**
     * A null or empty list only shows the empty view; rows already in the adapter are left
     * untouched.
     */
    protected void onDataChanged(List<NotificationBit> response) {
        if (response != null && response.size() > 0) {
            notificationBitsAdapter.onDataChanged(response);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private IServerRequest.ServerRequestListener<PaginableServerResponse<NotificationResponse>> getNotificationsRequestlistener() {
        if (requestListener == null) {
            requestListener = new IServerRequest.ServerRequestListener<PaginableServerResponse<NotificationResponse>>() {
                @Override
                public void onServerRequestSuccess(
                        PaginableServerResponse<NotificationResponse> response) {
                    hideInderterminateProgressBar();
                    // Pulls the bits out of the paged response and routes them through
                    // onDataChanged, which decides between the list and the empty view.
                    onDataChanged(response.getResponseContent().getNotificationBits());
                }

                @Override
                public void onServerRequestError(AppError error) {
                    hideInderterminateProgressBar();
                    showDialog(error);
                }

                @Override
                public void onServerRequestCanceled() {
                    hideInderterminateProgressBar();
                }
            };
        }
        return requestListener;
    }

    /**
     * Renders each NotificationBit as one HTML-formatted sentence naming who acted on which
     * thread.
     */
    private class NotificationBitsAdapter extends UpdatableArrayAdapter<NotificationBit> {
        public NotificationBitsAdapter(Context context, int textViewResourceId,
                List<NotificationBit> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Builds the adapter on the application context, using the message TextView id.
         */
        public NotificationBitsAdapter(Activity activity, List<NotificationBit> items) {
            super(activity.getApplicationContext(), R.id.notification_message, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NotificationHolder holder;

            NotificationBit item = getItem(position);

            if (convertView == null) {
                holder = new NotificationHolder();
                convertView = View.inflate(getContext(), R.layout.notification_bit_cell, null);
                holder.notificationMessage = (TextView) convertView
                        .findViewById(R.id.notification_message);
                convertView.setTag(holder);
                // The click listener is attached only when a row is first inflated; recycled rows
                // keep it.
                convertView.setOnClickListener(NotificationsSubList.this);
            } else {
                holder = (NotificationHolder) convertView.getTag();
            }
            // The holder's data is rebound on every call, so a recycled row's click acts on the
            // entry it now shows.
            holder.data = item;
            holder.notificationMessage.setText(Html.fromHtml(createNotificationMessage(item)));
            return convertView;
        }

        /**
         * Shows at most three HTML-escaped usernames in bold and counts the rest as others: with
         * five users and getOtherUsersCount() of 2, three names are shown and the others count
         * becomes 2 + (5 - 3) = 4, choosing the multiple-others string.
         */
        private String createNotificationMessage(NotificationBit item) {
            int otherUsersCount = item.getOtherUsersCount();
            int maxNamesToDisplay = 3;
            
            StringBuilder usernames = new StringBuilder();
            List<Friend> users = item.getUsers();
            
            usernames.append("<b>");
            int displayedNames = 0;
            for (int i = 0, max = Math.min(users.size(), maxNamesToDisplay); i < max; ++i) {
                displayedNames++;
                Friend user = users.get(i);
                usernames.append(StringEscapeUtils.escapeHtml4(user.getUsername()));
                
                // A separator follows every shown name except the last, so three names read "a, b,
                // c" and a single name gets none.
                boolean notLastOfMultiple = max > 1 & i < max - 1;
                if (notLastOfMultiple) {
                    usernames.append(", ");
                }
            }
            usernames.append("</b>");
            
            // Users fetched but not shown are added to the server-supplied others count, so no one
            // is dropped from the total.
            otherUsersCount += (users.size() - displayedNames);
            
            String threadTitle = "<b>" + item.getThreadTitle() + "</b>";
            String othersCountTxt = "<b>" + otherUsersCount + "</b>";
            
            String message;
            // The notification id picks the message family: "Subscription" uses the subscription
            // strings, and any other id, including null, uses the topic-reply strings.
            if (NotificationsListActivity.NOTIFICATION_TYPE_SUBSCRIPTION_COUNT.equals(item.getNotificationId())) {
                if (otherUsersCount > 0) {
                    message = getString(R.string.notification_subscription_message_multiple_others, usernames.toString(), othersCountTxt, threadTitle);
                } else {
                    message = getString(R.string.notification_subscription_message_single, usernames.toString(), threadTitle);
                }
            } else {
                if (otherUsersCount > 0) {
                    message = getString(R.string.notification_topicreply_message_multiple_others, usernames.toString(), othersCountTxt, threadTitle);
                } else {
                    message = getString(R.string.notification_topicreply_message_single, usernames.toString(), threadTitle);
                }
            }
            return message;
        }
    }

    /**
     * Per-row state kept in the row view's tag: the bound entry for click handling and the message
     * TextView.
     */
    private class NotificationHolder {
        NotificationBit data;
        TextView notificationMessage;
    }
}
