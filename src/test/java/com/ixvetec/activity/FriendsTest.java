/*
 * Checks alice's friend list: accepting carol's pending request keeps her row without its buttons,
 * and declining removes it. A newly registered member sees the no-friends view.
 */
package com.ixvetec.activity;

import static com.ixvetec.activity.ProfileTest.row;
import static com.ixvetec.activity.ProfileTest.shown;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import com.ixvetec.ForumTestCase;
import com.ixvetec.build_1179.R;

public class FriendsTest extends ForumTestCase {

    /** Alice's list: carol's pending request, then bob, whose title comes from the member list. */
    private View answerCarol(int button) {
        signIn("alice");
        FriendListActivity friends = launch(FriendListActivity.class);
        ListView list = friends.getListView();
        assertEquals("Member", shown(row(list, 1), R.id.row_subtitle));
        View carol = row(list, 0);
        assertEquals("carol", shown(carol, R.id.row_title));
        assertEquals(View.VISIBLE, carol.findViewById(R.id.row_accept_button).getVisibility());
        carol.findViewById(button).performClick();
        waitFor(() -> !forum.hasFriendRequest("carol", "alice"));
        settle();
        // Row 0 is fetched anew after the reload.
        return row(list, 0);
    }

    @Test
    public void acceptKeepsTheRowWithoutButtons() {
        View carol = answerCarol(R.id.row_accept_button);
        assertTrue(forum.isBuddy("alice", "carol"));
        assertEquals("carol", shown(carol, R.id.row_title));
        // Once accepted, carol stays first with the accept button gone.
        assertEquals(View.GONE, carol.findViewById(R.id.row_accept_button).getVisibility());
    }

    @Test
    public void declineDropsTheRow() {
        View first = answerCarol(R.id.row_decline_button);
        assertFalse(forum.isBuddy("alice", "carol"));
        // Once declined, carol's row drops out and bob moves to the top.
        assertEquals("bob", shown(first, R.id.row_title));
    }

    @Test
    public void aNewMemberHasNoFriends() {
        Register register = launch(Register.class);
        ((EditText) register.findViewById(R.id.username_edittext)).setText("dave");
        ((EditText) register.findViewById(R.id.password_edittext)).setText("dave-pass");
        ((EditText) register.findViewById(R.id.email_edittext)).setText("dave@example.com");
        click(register, R.id.submit_button);
        // Registration is done once the form finishes; the friends screen then shows the
        // no-friends text.
        waitFor(() -> register.isFinishing());
        FriendListActivity friends = launch(FriendListActivity.class);
        assertEquals(View.VISIBLE, friends.findViewById(R.id.no_data_view).getVisibility());
        assertEquals(friends.getString(R.string.no_friends), text(friends, R.id.no_data_view));
    }
}
