/*
 * Robolectric tests of the thread screen against the in-memory forum. They cover the page strip,
 * first unread and jumping to a post, quick reply and the full reply form with the flood check,
 * poll results and votes, subscribing, opening a post and a profile, and two cases tested on views
 * directly. The static helpers search view trees by text or by predicate. row() binds each adapter
 * row afresh, so a test can click a row whether or not it is laid out on screen. Forum state set
 * in one step carries into the next, such as flood seconds, read marks and votes.
 */
package com.ixvetec.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.*;
import android.widget.*;

import java.util.*;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.Gson;
import com.ixvetec.ForumTestCase;
import com.ixvetec.build_1179.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.Poll;
import com.ixvetec.model.beans.Post;
import com.ixvetec.util.LastReadPostHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.PollView;
import com.ixvetec.view.PostListAdapter;

public class ThreadTest extends ForumTestCase {

    /**
     * This is a depth-first search in pre-order: the view itself is tested before its children.
     * The first match found is returned, or null if there is none.
     */
    static View find(View v, Predicate<View> p) {
        View found = p.test(v) ? v : null;
        // The loop stops as soon as a child's subtree has a match, so later siblings are never
        // searched.
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i), p);
        }
        return found;
    }

    static View find(View v, String text) {
        // Only an exact match of the whole text counts; a view that merely contains the text does
        // not.
        return find(v, c -> c instanceof TextView && text.equals(((TextView) c).getText().toString()));
    }

    /** The list's row (bound afresh) that shows the text, or null. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter build a new row each time. The row
            // returned is detached from the list, but its click listeners are the adapter's.
            View v = list.getAdapter().getView(i, null, list);
            if (find(v, text) != null) {
                return v;
            }
        }
        return null;
    }

    static Intent thread(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), ForumPostsList.class)
                .putExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID, id);
    }

    private static List<String> postIds(ListView list) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Rows that are not posts, and posts with an empty id, are skipped. The forum sends
            // the poll row as a post with an empty id.
            if (item instanceof Post && !"".equals(((Post) item).getPostid())) {
                ids.add(((Post) item).getPostid());
            }
        }
        return ids;
    }

    private static String pages(Activity a) {
        Gallery g = (Gallery) a.findViewById(R.id.pages_view);
        String s = "";
        for (int i = 0; i < g.getCount(); i++) {
            // Each page label is bound afresh from the strip's adapter, and the labels are joined
            // with single spaces.
            s += (i > 0 ? " " : "") + ((TextView) g.getAdapter().getView(i, null, g)).getText();
        }
        return s;
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void pagesFirstUnreadAndJumpToPost() {
        signIn("bob");
        // Turning off the forum's 30-second flood check lets the 30 replies below go through one
        // right after another.
        forum.setFloodSeconds(0);
        for (int i = 1; i <= 30; i++) {
            ServicesManager.getServerRequestBuilder().buildNewReplyCompleteServerRequest(null, "1", null,
                    "Reply number " + i, "Long discussion", false, null).asyncExecute();
        }
        // 55 = the 25 seeded posts + 30 replies. The replies get post ids 37 to 66, because the
        // other seeded threads use ids 26 to 36.
        waitFor(() -> forum.postMessages("1").size() == 55);
        signIn("alice");
        ForumPostsList posts = launch(ForumPostsList.class, thread("1"));
        ListView list = posts.getListView();
        // Alice is a moderator, so she sees all 55 posts, which at 10 a page makes 6 pages.
        assertEquals("1 2 3 4 ... 6", pages(posts));
        assertEquals("First unread", text(posts, R.id.firstunread));
        click(posts, R.id.firstunread);
        assertNotNull(row(list, "Page 2"));
        // Alice's seeded read mark is post 12, so the first unread post is 13. At index 12 it
        // falls on page 2 (12 / 10 + 1).
        assertEquals("13", ((Post) list.getSelectedItem()).getPostid());

        ActivityStream home = launch(ActivityStream.class);
        // The stream item for the thread points at its latest post, id 66, so the thread opens on
        // the page that holds that post.
        row(home.getListView(), "Long discussion").performClick();
        posts = launch(ForumPostsList.class, nextStarted(home));
        list = posts.getListView();
        assertEquals("1 ... 3 4 5 6", pages(posts));
        // Post 66 is at index 54 of the visible posts, so it is on page 6 (54 / 10 + 1).
        assertEquals("66", ((Post) list.getSelectedItem()).getPostid());
        ((Gallery) posts.findViewById(R.id.pages_view)).performItemClick(null, 4, 4);
        assertNotNull(row(list, "Loading page 5…"));
        settle();
        // Page 5 starts at index 40: indexes 25 onward hold ids 37 upward, so index 40 is id 52.
        assertEquals("52", postIds(list).get(0));
        assertEquals("1 2 3 4 5 6", pages(posts));

        posts = launch(ForumPostsList.class, thread("2"));
        TextView title = (TextView) row(posts.getListView(), "Hot Weekend meetup");
        // "Hot" is the thread's prefix, red in its rich form, so the first three characters carry
        // one colour span.
        assertEquals(1, ((Spanned) title.getText()).getSpans(0, 3, ForegroundColorSpan.class).length);
    }

    @Test
    public void quickReplyAndReplyForm() {
        signIn("alice");
        // The controller is kept so that the screen can be paused and resumed at the end.
        ActivityController<ForumPostsList> controller = Robolectric.buildActivity(ForumPostsList.class, thread("2")).setup();
        settle();
        ForumPostsList posts = controller.get();
        ListView list = posts.getListView();
        row(list, "Quick reply").performClick();
        assertEquals(View.VISIBLE, posts.findViewById(R.id.quick_reply_box).getVisibility());
        // "Too short" is 9 characters, below the forum's 10-character minimum.
        reply(posts, "Too short");
        assertEquals(posts.getString(R.string.forum_post_content_less_than_min), dialogMessage());
        reply(posts, "I will bring a cake too.");
        // Thread 2 has 3 seeded posts, so the accepted quick reply makes 4.
        waitFor(() -> postIds(list).size() == 4);
        assertEquals(View.GONE, posts.findViewById(R.id.quick_reply_box).getVisibility());
        assertEquals("Last post", text(posts, R.id.firstunread));
        reply(posts, "And lemonade for everybody.");
        // The third reply comes within the forum's 30-second flood window, so it is refused and
        // the wait-and-retry alert is shown.
        awaitAlert(posts.getString(R.string.pm_wait_try_again));

        // Flood seconds are set to 0 so that the reply form's post, sent soon after the quick
        // reply, is accepted.
        forum.setFloodSeconds(0);
        click(posts, R.id.topbar_button);
        ReplyPostFormActivity form = launch(ReplyPostFormActivity.class, nextStarted(posts));
        ((EditText) form.findViewById(R.id.form_message_edittext)).setText("See you all on Saturday!");
        click(form, R.id.submit_button);
        waitFor(form::isFinishing);
        // Pausing and resuming the screen is expected to bring the form's post into the list as
        // the fifth post.
        controller.pause().resume();
        waitFor(() -> postIds(list).size() == 5);
    }

    static void reply(Activity a, String message) {
        ((EditText) a.findViewById(R.id.text_quick_reply)).setText(message);
        click(a, R.id.submit_button);
    }

    @Test
    public void pollResultsAndVotes() {
        signIn("alice");
        ForumPostsList posts = launch(ForumPostsList.class, thread("3"));
        PollView poll = poll(posts);
        poll.findViewById(R.id.view_results_button).performClick();
        assertEquals(View.VISIBLE, poll.findViewById(R.id.poll_results).getVisibility());
        // Before Alice votes, Green and Blue have one vote each in the seeded poll, so an option
        // reads "1 votes".
        assertNotNull(find(poll, "1 votes"));
        poll.findViewById(R.id.back_button).performClick();
        View options = poll.findViewById(R.id.poll_options);
        CheckBox red = (CheckBox) find(options, "Red");
        red.performClick();
        find(options, "Green").performClick();
        // This poll allows one choice only, so checking Green clears Red.
        assertFalse(red.isChecked());
        poll.findViewById(R.id.vote_button).performClick();
        settle();
        // Bob's seeded vote and Alice's new one give Green 2 votes, and Red stays at 0.
        assertEquals(2, forum.pollVotes("1", 2));
        assertEquals(0, forum.pollVotes("1", 1));
        // The poll view is looked up again, because after the vote the list may show a different
        // view.
        poll = poll(posts);
        // Once Alice has voted, the vote actions are hidden and the results are shown instead.
        assertEquals(View.GONE, poll.findViewById(R.id.container_poll_actions).getVisibility());
        assertEquals(View.VISIBLE, poll.findViewById(R.id.poll_results).getVisibility());

        poll = poll(launch(ForumPostsList.class, thread("4")));
        find(poll, "Search").performClick();
        find(poll, "Albums").performClick();
        poll.findViewById(R.id.vote_button).performClick();
        settle();
        assertEquals(2, forum.pollVotes("2", 1));
        // Poll 2 allows several choices. Search had Bob's vote and now has 2; Albums had none and
        // now has 1.
        assertEquals(1, forum.pollVotes("2", 3));
    }

    /** A recycled poll view shows the next poll's question and its own options, none checked. */
    @Test
    public void recycledPollViewShowsTheNextPoll() {
        PollView view = new PollView(RuntimeEnvironment.getApplication());
        view.setPoll(new Gson().fromJson("{'id':'1','active':true,'pollOptions':[{'id':1,'question':'Tea'},{'id':2,'question':'Coffee'}]}", Poll.class));
        find(view, "Tea").performClick();
        // The first poll has no question, and the second has one, so the question view must be
        // shown again when the view is reused.
        view.setPoll(new Gson().fromJson("{'id':'2','question':'Dinner?','active':true,'pollOptions':[{'id':7,'question':'Yes'},{'id':8,'question':'No'}]}", Poll.class));
        assertEquals(View.VISIBLE, view.findViewById(R.id.text_question).getVisibility());
        assertNull(find(view, "Tea"));
        assertFalse(((CheckBox) find(view, "Yes")).isChecked());
    }

    private static PollView poll(ForumPostsList posts) {
        // This searches the list's actual child views, not rows bound afresh, so it finds the poll
        // view that is on screen.
        return (PollView) find(posts.getListView(), v -> v instanceof PollView);
    }

    @Test
    public void unsubscribeAndSubscribe() {
        // Skipping login gives an anonymous session, and awaitProgress waits until that sign-in is
        // done.
        click(launch(Login.class), R.id.skip_login_text);
        awaitProgress();
        ForumPostsList posts = launch(ForumPostsList.class, thread("1"));
        assertNotNull(row(posts.getListView(), "bob"));
        // An anonymous viewer gets no subscribe button.
        assertEquals(View.GONE, posts.findViewById(R.id.subscribe).getVisibility());
        signIn("alice");
        posts = launch(ForumPostsList.class, thread("1"));
        // Alice is subscribed to thread 1 in the seed data, so the button offers to unsubscribe.
        assertEquals("Unsubscribe", text(posts, R.id.subscribe));
        click(posts, R.id.subscribe);
        confirm(posts, R.string.forum_unsubscribe_this_thread);
        assertFalse(forum.isSubscribed("alice", "1"));
        click(posts, R.id.subscribe);
        confirm(posts, R.string.forum_subscribe_this_thread);
        assertTrue(forum.isSubscribed("alice", "1"));
    }

    private static void confirm(Activity a, int message) {
        assertEquals(a.getString(message), dialogMessage());
        // The dialog's message is checked first, then its positive button confirms, and settle()
        // lets the forum call finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** A post whose iframe lacks its closing tag still shows. */
    @Test
    public void unclosedIframeShows() {
        ForumPostsList posts = launch(ForumPostsList.class, thread("2"));
        Post post = new Gson().fromJson("{'postid':'99','message':'Watch this video: <iframe width=420>'}", Post.class);
        // The adapter is built by hand with one parsed post, so only binding that row is tested,
        // with no request to the forum.
        assertNotNull(new PostListAdapter(posts, null, new ImageViewDownloadImageListener(), List.of(post), null, null)
                .getView(0, null, posts.getListView()));
    }

    @Test
    public void postOpensAndAvatarOpensProfile() {
        signIn("alice");
        ForumPostsList posts = launch(ForumPostsList.class, thread("2"));
        View bobsPost = row(posts.getListView(), "bob");
        bobsPost.performClick();
        Intent open = nextStarted(posts);
        // The last-read preference is stored under the thread id "2". Its value ends in 26, the id
        // of Bob's opening post in that thread.
        assertEquals("1:26", posts.getSharedPreferences(LastReadPostHelper.PREFERENCES_NAME, Context.MODE_PRIVATE).getString("2", null));
        assertNotNull(find(launch(ForumPostActivity.class, open).getWindow().getDecorView(), "bob"));
        bobsPost.findViewById(R.id.avatar).performClick();
        Intent profile = nextStarted(posts);
        assertEquals(ProfileTab.class.getName(), profile.getComponent().getClassName());
        // Bob was the second user added to the forum, so his user id is "2".
        assertEquals("2", profile.getStringExtra(ProfileTab.INTENT_EXTRA_USER_ID));
        row(posts.getListView(), "alice").findViewById(R.id.username_text).performClick();
        // Alice is the signed-in user, so tapping her own name opens her own profile screen, not
        // the general profile screen.
        assertEquals(MyProfileTab.class.getName(), nextStarted(posts).getComponent().getClassName());
    }
}
