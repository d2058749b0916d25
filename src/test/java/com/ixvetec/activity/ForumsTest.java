/*
 * Walks the forum index into a forum's thread list. It checks the subforum, unread and hot
 * markers, the reply count after replying in a thread, and the password prompts of a protected
 * forum and thread. Row lookup, reply and thread intents come from ThreadTest.
 */
package com.ixvetec.activity;

import static com.ixvetec.activity.ThreadTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ixvetec.ForumTestCase;
import com.ixvetec.build_1179.R;
import com.ixvetec.util.ForumPasswordHelper;

public class ForumsTest extends ForumTestCase {

    /**
     * Opens the forum index, taps the forum at that position and returns the intent this starts,
     * without launching it.
     */
    private Intent openForum(int position) {
        ForumListActivity index = launch(ForumListActivity.class);
        index.getListView().performItemClick(null, position, 0);
        return nextStarted(index);
    }

    private static String replies(ListView list, String title) {
        return ((TextView) row(list, title).findViewById(R.id.count_text)).getText().toString();
    }

    @Test
    public void forumIndexThreadsAndReloadAfterThread() {
        signIn("alice");
        ActivityController<ThreadListActivity> controller = Robolectric.buildActivity(ThreadListActivity.class, openForum(0)).setup();
        settle();
        ThreadListActivity threads = controller.get();
        ListView list = threads.getListView();
        assertEquals("General", text(threads, R.id.title_text));
        // The forum header row shows its description, and the subforum section counts one child.
        assertNotNull(find(row(list, "General"), "Talk about anything"));
        assertNotNull(find(row(list, "Subforums (1)"), "Off topic"));
        // An unread thread carries the unread icon, and a hot one gets the hot balloon behind its
        // reply count.
        ImageView icon = (ImageView) row(list, "Hot Weekend meetup").findViewById(R.id.indicator2_icon);
        assertEquals(R.drawable.ic_unread, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("24", replies(list, "Long discussion"));
        TextView hot = (TextView) row(list, "Hot Weekend meetup").findViewById(R.id.count_text);
        assertEquals(R.drawable.balloon_hot, shadowOf(hot.getBackground()).getCreatedFromResId());

        row(list, "Long discussion").performClick();
        Intent open = nextStarted(threads);
        // The list is stopped while the thread is open; restarting it reloads, so the count goes
        // from 24 to 25.
        controller.pause().stop();
        reply(launch(ForumPostsList.class, open), "One more reply for the count.");
        controller.restart().resume();
        settle();
        assertEquals("25", replies(list, "Long discussion"));
    }

    @Test
    public void passwordForumAndThreadAskForPassword() {
        // Saved forum passwords are cleared first, or an entry from an earlier test would skip the
        // prompt.
        ForumPasswordHelper.Passwords.clear();
        signIn("bob");
        // Forum position 2 asks for a password on opening, and the right one lets its threads
        // show.
        ThreadListActivity threads = launch(ThreadListActivity.class, openForum(2));
        enterPassword(threads, "secret");
        row(threads.getListView(), "Secret plans").performClick();
        ForumPostsList posts = launch(ForumPostsList.class, nextStarted(threads));
        assertNotNull(row(posts.getListView(), "bob"));

        ForumPasswordHelper.Passwords.clear();
        // With passwords cleared again, opening thread 5 directly asks once more; a wrong password
        // keeps the prompt up and no posts shown.
        posts = launch(ForumPostsList.class, thread("5"));
        assertNull(row(posts.getListView(), "bob"));
        enterPassword(posts, "wrong");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(row(posts.getListView(), "bob"));
        enterPassword(posts, "secret");
        assertNotNull(row(posts.getListView(), "bob"));
    }

    /**
     * Checks that the latest dialog is the password prompt, types into its first edit field and
     * presses OK.
     */
    private static void enterPassword(Activity activity, String password) {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.forum_password_dialog), shadowOf(prompt).getTitle().toString());
        ((EditText) find(prompt.getWindow().getDecorView(), v -> v instanceof EditText)).setText(password);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
