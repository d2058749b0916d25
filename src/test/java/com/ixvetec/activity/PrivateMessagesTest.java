/*
 * Walks through private messaging via its tab host. The inbox shows unread state and the sender,
 * opening a message marks it read on the forum, a reply appears in the sent list, and a folder
 * lists its messages. A second test checks the form's missing-fields and flood-wait dialogs. Each
 * tab's content activity is started from the intent that ProfileTest's tab() returns, and rows are
 * built and read with its row() and shown().
 */
package com.ixvetec.activity;

import static com.ixvetec.activity.ProfileTest.row;
import static com.ixvetec.activity.ProfileTest.tab;
import static com.ixvetec.activity.ProfileTest.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ixvetec.ForumTestCase;
import com.ixvetec.build_1179.R;

public class PrivateMessagesTest extends ForumTestCase {

    @Test
    public void openAnUnreadMessageReplyAndBrowseAFolder() {
        signIn("alice");
        PrivateMessagesTab tabs = launch(PrivateMessagesTab.class);
        // The inbox is held through a controller so pause and resume can be driven on it later.
        ActivityController<PrivateMessagesListActivity> inbox =
                Robolectric.buildActivity(PrivateMessagesListActivity.class, tab(tabs, "inbox")).setup();
        settle();
        ListView list = inbox.get().getListView();
        View unread = row(list, 0);
        assertEquals("Question about the rules", shown(unread, R.id.title_text));
        assertEquals(View.VISIBLE, unread.findViewById(R.id.unread_icon).getVisibility());
        assertTrue(shown(unread, R.id.username_and_date_text).startsWith("From carol, "));
        // Only the first inbox row is unread.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.unread_icon).getVisibility());
        unread.performClick();
        Intent open = nextStarted(inbox.get());
        PrivateMessageActivity message = launch(PrivateMessageActivity.class, open);
        assertTrue(forum.isPmRead(open.getStringExtra(PrivateMessageActivity.INTENT_EXTRA_PMID)));
        assertEquals("May I post links to my photos?", text(message, R.id.message_text).trim());
        // After pause and resume, the opened message's row shows as read.
        inbox.pause().resume();
        settle();
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.unread_icon).getVisibility());

        ActivityController<PrivateMessagesListActivity> sent =
                Robolectric.buildActivity(PrivateMessagesListActivity.class, tab(tabs, "sent")).setup();
        settle();
        ListView sentList = sent.get().getListView();
        assertTrue(shown(row(sentList, 0), R.id.username_and_date_text).startsWith("To bob, "));
        click(message, R.id.reply_button);
        PrivateMessageFormActivity form = launch(PrivateMessageFormActivity.class, nextStarted(message));
        ((EditText) form.findViewById(R.id.form_subject_edittext)).setText("Links");
        ((EditText) form.findViewById(R.id.form_message_edittext)).setText("Yes, links are fine.");
        click(form, R.id.submit_button);
        waitFor(form::isFinishing); // the answer marked the sent list dirty
        // The same ListView is read again after resume, and the reply now leads it with its new
        // recipient.
        sent.pause().resume();
        settle();
        View mine = row(sentList, 0);
        assertEquals("Links", shown(mine, R.id.title_text));
        assertTrue(shown(mine, R.id.username_and_date_text).startsWith("To carol, "));

        PrivateMessagesFoldersActivity folders = launch(PrivateMessagesFoldersActivity.class, tab(tabs, "folders"));
        // Position 2 of the folders list is a folder whose list starts with "Project notes".
        folders.getListView().performItemClick(null, 2, 2);
        PrivateMessagesListActivity projects = launch(PrivateMessagesListActivity.class, nextStarted(folders));
        assertEquals("Project notes", shown(row(projects.getListView(), 0), R.id.title_text));
    }

    @Test
    public void emptyFieldsAndTheFloodCheckShowTheirDialogs() {
        signIn("alice");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PrivateMessageFormActivity.class);
        // Recipient id 2 is set once, and each pass launches a fresh form from this same intent.
        in.putExtra(PrivateMessageFormActivity.INTENT_EXTRA_RECIPIENT_ID, "2");
        // An empty subject fails the fields check, "First" is sent and finishes its form, and
        // "Second", sent right after, is refused by the flood check. After each refusal the submit
        // button is enabled again.
        for (String title : new String[] {"", "First", "Second"}) {
            PrivateMessageFormActivity form = launch(PrivateMessageFormActivity.class, in);
            ((EditText) form.findViewById(R.id.form_subject_edittext)).setText(title);
            ((EditText) form.findViewById(R.id.form_message_edittext)).setText("Hello Bob.");
            click(form, R.id.submit_button);
            if (title.equals("First")) {
                waitFor(() -> form.isFinishing());
                continue;
            }
            int expected = title.isEmpty() ? R.string.screen_pm_fields_missing : R.string.pm_wait_try_again;
            waitFor(() -> form.getString(expected).equals(
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
            assertTrue(form.findViewById(R.id.submit_button).isEnabled());
        }
        // Only "First" reaches bob's folder 0, after the message that was already there.
        assertEquals(List.of("Re: Meeting on Friday", "First"), forum.pmTitles("bob", 0));
    }
}
