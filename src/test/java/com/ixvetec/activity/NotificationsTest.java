/*
 * Seeds forum activity through raw HTTP API calls, then checks the notification screens. These
 * cover the empty state, each notification type's row text and the activity a click on it starts,
 * a sub-list's merged message and its dismissal on open, and a list built from notifications
 * passed in the intent. replyAs() registers a user and posts a reply through api(), which posts a
 * form to api.php with the server's API key appended. clickRows() turns each row into one line of
 * count, phrase and target class, so a whole list is compared in one assertion.
 */
package com.ixvetec.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.ixvetec.ForumTestCase;
import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.model.beans.NotificationBit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import forum.ForumServer;

public class NotificationsTest extends ForumTestCase {

    /** Registers the user on the forum and posts a reply to the thread as them. */
    private void replyAs(String user, String threadid) throws Exception {
        String reply = api("api_m=register&username=" + user + "&password=" + user + "-pass&email=" + user + "@example.com");
        // The session is pulled out of the register reply's JSON with a regex. If that field is
        // absent, replaceAll leaves the reply whole.
        String session = reply.replaceAll(".*\"session\":\"([^\"]+)\".*", "$1");
        // Only the message is URL-encoded as UTF-8, because it has spaces; user names and ids go
        // into the form unencoded.
        api("api_m=new_reply_complete&threadid=" + threadid + "&s=" + session + "&message="
                + URLEncoder.encode("A reply from " + user, StandardCharsets.UTF_8));
    }

    private String api(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(forum.getBaseUrl() + "/api.php").openConnection();
        // Output must be enabled before getOutputStream is called, and writing a body turns the
        // request into a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write((form + "&api_key=" + ForumServer.API_KEY).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response throws an IOException when the server answers with an error status.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The rows' texts and where a click on each row leads. */
    private static List<String> clickRows(android.app.Activity activity, ListView list) {
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh and clicked with its position as the id. The started intent
            // is read right away, so each line pairs a row with its own target.
            View row = list.getAdapter().getView(i, null, list);
            TextView count = row.findViewById(R.id.notification_count);
            list.performItemClick(row, i, i);
            Intent next = nextStarted(activity);
            // A line looks like "1 Unread visitor messages -> MyProfileTab" followed by the action
            // when one is set. The class name is shown without its package.
            seen.add(count.getText() + " " + text(row, R.id.notification_phrase) + " -> "
                    + next.getComponent().getClassName().replace("com.ixvetec.activity.", "") + (next.getAction() == null ? "" : " " + next.getAction()));
        }
        return seen;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listOpensEachTypeAndSubListDismisses() throws Exception {
        replyAs("dave", "1");
        replyAs("erin", "1");
        signIn("erin"); // replied last: nothing new for her
        NotificationsListActivity none = launch(NotificationsListActivity.class);
        // A user with nothing new sees the empty-list view and its message.
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_data_view).getVisibility());
        assertEquals(none.getString(R.string.notifications_empty_list), text(none, R.id.no_data_view));
        signIn("alice");
        NotificationsListActivity notifications = launch(NotificationsListActivity.class);
        ListView list = notifications.getListView();
        assertEquals(List.of(
                "1 Unread private messages -> PrivateMessagesTab",
                "1 Friend requests -> FriendListActivity",
                "1 Unread visitor messages -> MyProfileTab " + MyProfileTab.INTENT_ACTION_MESSAGES_TAB,
                "2 Replies to threads you posted in -> NotificationsSubList",
                "1 Subscribed threads with new posts -> NotificationsSubList"), clickRows(notifications, list));

        // Position 4 is the subscribed-threads row. Its sub-list merges the posters into one
        // sentence that names three of them and counts the rest.
        list.performItemClick(null, 4, 4);
        NotificationsSubList subscriptions = launch(NotificationsSubList.class, nextStarted(notifications));
        ListView bits = subscriptions.getListView();
        View row = bits.getAdapter().getView(0, null, bits);
        assertEquals("erin, dave, carol and 1 others posted in the subscribed thread Long discussion.",
                text(row, R.id.notification_message));
        // The bit is read before the click so its dismiss id can be checked on the forum once the
        // thread opens.
        NotificationBit bit = (NotificationBit) bits.getItemAtPosition(0);
        row.performClick();
        Intent thread = nextStarted(subscriptions);
        assertEquals(ForumPostsList.class.getName(), thread.getComponent().getClassName());
        assertEquals("1", thread.getStringExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID));
        waitFor(() -> forum.isNotificationDismissed(bit.getDismissId()));

        // Position 3 is the replies row, and its sub-list's title reads "Notifications - Reply".
        list.performItemClick(null, 3, 3);
        NotificationsSubList replies = launch(NotificationsSubList.class, nextStarted(notifications));
        assertEquals("Notifications - Reply", text(replies, R.id.title_text));
        bits = replies.getListView();
        assertEquals("carol replied to your thread Weekend meetup.",
                text(bits.getAdapter().getView(0, null, bits), R.id.notification_message));

        // Notification beans built by hand are passed as an extra and listed instead of fetched
        // ones. Both picture-comment types lead to AlbumListActivity.
        ArrayList<Notification> pictures = new Gson().fromJson("[{name:pcunreadcount,total:'2',phrase:'Unread picture comments'},"
                + "{name:pcmoderatedcount,total:'1',phrase:'Picture comments to moderate'}]", new TypeToken<ArrayList<Notification>>() {}.getType());
        Intent given = new Intent(notifications, NotificationsListActivity.class)
                .putExtra(NotificationsListActivity.INTENT_EXTRA_NOTIFICATIONS, pictures);
        NotificationsListActivity albums = launch(NotificationsListActivity.class, given);
        assertEquals(List.of("2 Unread picture comments -> AlbumListActivity", "1 Picture comments to moderate -> AlbumListActivity"),
                clickRows(albums, albums.getListView()));
    }
}
