/*
 * Checks the moderator tools on a thread's post list: who sees the moderate button, how the delete
 * and approve toggles follow the posts that are checked, and copying or moving posts into a forum
 * picked from a list. thread() signs in and opens a thread by id. moderateThread() does the same
 * as alice and enters moderate mode, after which tap() checks or unchecks posts by id. Each action
 * is confirmed through confirm() or ok(), and the result is read back from the forum fixture.
 */
package com.ixvetec.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ixvetec.ForumTestCase;
import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.Post;
import com.ixvetec.util.SharedPreferencesHelper;

public class ModerationTest extends ForumTestCase {

    /**
     * The intent is built by hand, carrying the thread id as its extra.
     */
    private static ForumPostsList thread(String user, String threadid) {
        signIn(user);
        return launch(ForumPostsList.class, new Intent(RuntimeEnvironment.getApplication(),
                ForumPostsList.class).putExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID, threadid));
    }

    private static ForumPostsList moderateThread(String threadid) {
        ForumPostsList posts = thread("alice", threadid);
        // The button must be visible before the click, so a user without moderator rights fails at
        // this check rather than on the click.
        assertEquals(View.VISIBLE, posts.findViewById(R.id.moderate).getVisibility());
        click(posts, R.id.moderate);
        return posts;
    }

    /** Taps the post's row, which (in moderate mode) flips its check box. */
    private static void tap(ForumPostsList a, String postid) {
        ListView list = a.getListView();
        // Each position is tested because the list can hold rows that are not Post items; only
        // Post items are compared by id.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Post && ((Post) item).getPostid().equals(postid)) {
                list.getAdapter().getView(i, null, list).performClick();
                return;
            }
        }
        // fail() throws, so this line is reached only when no row matched.
        fail("no post " + postid);
    }

    /** The enabled and checked state of a moderation button, e.g. "on/checked", "off/unchecked". */
    private static String state(Activity a, int id) {
        ToggleButton b = (ToggleButton) a.findViewById(id);
        return (b.isEnabled() ? "on/" : "off/") + (b.isChecked() ? "checked" : "unchecked");
    }

    /** Clicks the button, then OK in the dialog it opens. */
    private static void confirm(Activity a, int id) {
        click(a, id);
        ok();
    }

    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void moderatorDeletesUndeletesAndApproves() {
        // For a non-moderator the moderate button is gone.
        assertEquals(View.GONE, thread("bob", "1").findViewById(R.id.moderate).getVisibility());
        ForumPostsList a = moderateThread("1");
        // The attachment text is a link to the forum's attachment URL with api=1 and the
        // attachment id. Characters 0 to 9 cover "photo.png", where the span sits.
        View photo = ThreadTest.find(ThreadTest.row(a.getListView(), "photo.png (2.3 KB)"), "photo.png (2.3 KB)");
        URLSpan link = ((Spanned) ((TextView) photo).getText()).getSpans(0, 9, URLSpan.class)[0];
        assertEquals(forum.getBaseUrl() + "/attachment.php?api=1&attachmentid=1", link.getURL());
        // With nothing checked, delete and move are both disabled.
        assertEquals("off/unchecked", state(a, R.id.moderate_delete));
        assertFalse(a.findViewById(R.id.moderate_move).isEnabled());
        tap(a, "4");
        tap(a, "5"); // deleted, 4 is not: delete fits only one of them
        assertEquals("off/unchecked", state(a, R.id.moderate_delete));
        assertEquals("on/checked", state(a, R.id.moderate_approve_post));
        assertEquals("off/checked", state(a, R.id.moderate_approve_att));
        // Unchecking 4 leaves only the deleted post 5, so delete becomes enabled and checked.
        // Confirming it then leaves post 5 not deleted.
        tap(a, "4");
        assertEquals("on/checked", state(a, R.id.moderate_delete));
        confirm(a, R.id.moderate_delete);
        assertFalse(forum.isPostDeleted("5"));
        // Post 4 is checked again and, this time, deleted.
        tap(a, "4");
        confirm(a, R.id.moderate_delete);
        assertTrue(forum.isPostDeleted("4"));
        // Post 7 shows approve-post enabled but unchecked, so confirming approves it. Post 3 does
        // the same for its attachment.
        tap(a, "7");
        assertEquals("on/unchecked", state(a, R.id.moderate_approve_post));
        confirm(a, R.id.moderate_approve_post);
        assertTrue(forum.isPostApproved("7"));
        tap(a, "3");
        assertEquals("on/unchecked", state(a, R.id.moderate_approve_att));
        confirm(a, R.id.moderate_approve_att);
        assertTrue(forum.isAttachmentApproved("3"));
        // Back in moderate mode hides the moderation buttons instead of finishing the activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, a.findViewById(R.id.moderate_bottom_buttons).getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void moderatorMovesPostsToAPickedForum() {
        ForumPostsList a = moderateThread("1");
        tap(a, "2");
        // Copying post 2 leaves thread 1 with 25 posts, and moving it afterwards takes the thread
        // down to 24. Both new threads appear in forum 4.
        pickOffTopic(a, 0); // copy
        title("Copied posts");
        assertTrue(forum.threadTitles("4").contains("Copied posts"));
        assertEquals(25, forum.postMessages("1").size());
        pickOffTopic(a, 1); // move
        // A two-character title is refused with the too-short dialog. After OK, a longer title is
        // entered and accepted.
        title("ab");
        assertEquals(a.getString(R.string.thread_title_too_short),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ok();
        title("Moved posts");
        assertTrue(forum.threadTitles("4").contains("Moved posts"));
        assertEquals(24, forum.postMessages("1").size());
    }

    @Test
    public void movingEveryPostClosesTheThread() {
        ForumPostsList a = moderateThread("6");
        tap(a, "34");
        tap(a, "35");
        // The flag is reset first, so finding it true afterwards proves that emptying thread 6 set
        // it.
        SharedPreferencesHelper.setPreference(a, "threadListDirty", false);
        pickOffTopic(a, 1);
        title("All the chatter");
        waitFor(a::isFinishing);
        assertTrue(SharedPreferencesHelper.getBooleanPreference(a, "threadListDirty", false));
        assertEquals(List.of(), forum.postMessages("6"));
    }

    /** Picks copy (0) or move (1) for the checked posts, then the "Off topic" forum. */
    private static void pickOffTopic(ForumPostsList a, int option) {
        // The move button opens an options dialog, and the chosen item starts the forum picker for
        // a result. The picker's row 1 must read "Off topic" with its leading spaces. Its result
        // code and intent are then handed back to the post list through receiveResult.
        click(a, R.id.moderate_move);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        Intent pick = nextStarted(a);
        ForumSimpleSelectListActivity picker = launch(ForumSimpleSelectListActivity.class, pick);
        assertEquals("    Off topic", picker.getListView().getItemAtPosition(1).toString());
        shadowOf(picker.getListView()).performItemClick(1);
        assertTrue(picker.isFinishing());
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Types the new thread title into the title prompt and confirms it. */
    private static void title(String text) {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(text);
        ok();
    }
}
