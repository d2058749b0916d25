/*
 * Drives the activity-stream home screen against the test forum: a row's photos and rounded
 * avatar, the filter dialog and its bar, refreshing after a new blog post, opening a thread, the
 * sign-in rule for the Subscribed filter, how logout changes the filter, and the refresh error
 * dialogs. The private helpers work together: filter() opens the filter dialog and picks two
 * labels, position() and item() read ActivityItem beans by list position, and find() and tryFind()
 * locate views by their visible text. Every loop over the list starts at position 1, because
 * position 0 holds the pull-to-refresh header and not an item.
 */
package com.ixvetec.activity;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ixvetec.ForumTestCase;
import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.ActivityItem;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;

/**
 * Native graphics mode is used so that bitmap pixels hold real drawn values; the alpha checks on
 * the avatar depend on them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends ForumTestCase {

    @Test
    public void homeShowsFiltersRefreshesAndOpensItems() {
        signIn("alice");
        ActivityStream home = launch(ActivityStream.class);
        ListView list = home.getListView();
        // The row is built fresh from the adapter, so the check does not depend on which rows are
        // laid out on screen.
        View holidays = list.getAdapter().getView(position(list, "Holidays"), null, list);
        // The photo container has one child for each photo shown, and this item must show three.
        assertEquals(3, ((ViewGroup) holidays.findViewById(R.id.row_photos)).getChildCount());
        ImageView avatar = holidays.findViewById(R.id.row_avatar);
        // The avatar is set later than the row, so the test waits until the drawable is a
        // BitmapDrawable before it casts it below.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        Bitmap rounded = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // A transparent corner pixel (alpha 0 at 0,0) next to an opaque inner pixel (alpha 255 at
        // 24,24) shows that the bitmap was clipped to a rounded shape.
        assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
        assertEquals(255, Color.alpha(rounded.getPixel(24, 24)));

        // Popular plus Blogs must show the bar with both labels in upper case, joined by " - ",
        // and leave only blog items below the header.
        filter(home, "Popular", "Blogs");
        assertEquals(View.VISIBLE, home.findViewById(R.id.filter_bar).getVisibility());
        assertEquals("POPULAR - BLOGS", text(home, R.id.filter_bar_text));
        assertEquals("Perfect pancakes", item(list, 1).getTitle());
        for (int i = 1; i < list.getCount(); i++) {
            assertEquals("blog", item(list, i).getContenttype());
        }

        // The bar's Close button clears the filter, so the bar is hidden and the unfiltered first
        // item returns.
        find(home.getWindow().getDecorView(), "Close").performClick();
        settle();
        assertEquals(View.GONE, home.findViewById(R.id.filter_bar).getVisibility());
        assertEquals("Random chatter", item(list, 1).getTitle());

        // The blog is published outside the UI, and the test waits until the forum holds it, so
        // the refresh that follows can find it.
        ServicesManager.getServerRequestBuilder().buildBlogPublishServerRequest("Fresh bread", "Baked this morning.", null)
                .asyncExecute();
        waitFor(() -> forum.blogTitles().contains("Fresh bread"));
        // Clicking position 0, the header row, refreshes the list, and the new post then comes
        // first.
        list.getAdapter().getView(0, null, list).performClick();
        settle();
        assertEquals("Fresh bread", item(list, 1).getTitle());

        int chatter = position(list, "Random chatter");
        // Clicking a thread item starts ForumPostsList with that item's thread id as an extra.
        list.getAdapter().getView(chatter, null, list).performClick();
        Intent intent = nextStarted(home);
        assertEquals(ForumPostsList.class.getName(), intent.getComponent().getClassName());
        assertEquals(item(list, chatter).getThreadid(), intent.getStringExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID));
    }

    @Test
    public void subscribedFilterNeedsSignInAndListsSubscriptions() {
        ActivityStream home = launch(ActivityStream.class);
        click(home, R.id.filter_button);
        // When signed out, the filter dialog has no Subscribed option; tryFind returns null here
        // instead of failing the test.
        assertNull(tryFind(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Subscribed"));
        signIn("alice");
        // The screen is launched again after signIn, and the signed-in checks run on this new
        // instance.
        home = launch(ActivityStream.class);
        filter(home, "Subscribed", "Blogs");
        assertEquals(1, home.getListView().getCount()); // only the pull-to-refresh header
        filter(home, "Subscribed", "All");
        assertEquals("SUBSCRIBED - ALL", text(home, R.id.filter_bar_text));
        // Two rows here are the header and one subscribed thread.
        assertEquals(2, home.getListView().getCount());
        assertEquals("Long discussion", item(home.getListView(), 1).getTitle());

        // Logging out while Subscribed is chosen falls back to Recent but keeps the Blogs type, as
        // the bar text and the blog-only loop show.
        filter(home, "Subscribed", "Blogs");
        click(home, R.id.logout_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("RECENT - BLOGS", text(home, R.id.filter_bar_text));
        assertEquals("My new laptop", item(home.getListView(), 1).getTitle());
        for (int i = 1; i < home.getListView().getCount(); i++) {
            assertEquals("blog", item(home.getListView(), i).getContenttype());
        }
    }

    @Test
    public void refreshErrorsShowTheirDialogs() {
        ActivityStream home = launch(ActivityStream.class);
        // With a wrong API key saved, the next refresh fails with the invalid-key dialog.
        NetworkConfig.saveForumSettings(home, forum.getBaseUrl(), "wrong-key");
        home.onRefresh();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(home.getString(R.string.error_invalid_api_key), alertMessage());
        // The dialog shown is kept so the second wait can tell a newer dialog from this one.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // With the forum stopped, the next refresh fails as a network error and shows a different
        // message.
        forum.stop();
        home.onRefresh();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != shown);
        assertEquals(home.getString(R.string.error_network), alertMessage());
    }

    /**
     * Opens the filter dialog, clicks the option labelled show and then the one labelled type,
     * confirms with the positive button and settles. If either label is missing, find() fails the
     * test.
     */
    private static void filter(ActivityStream home, String show, String type) {
        click(home, R.id.filter_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), show).performClick();
        find(dialog.getWindow().getDecorView(), type).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * A cast of the adapter item. Callers pass positions of 1 or more, because position 0 is the
     * header.
     */
    private static ActivityItem item(ListView list, int position) {
        return (ActivityItem) list.getItemAtPosition(position);
    }

    /**
     * Returns the first position, from 1 onward, whose item has this title, for example
     * position(list, "Holidays"). If no item matches, it fails with the title as the message.
     */
    private static int position(ListView list, String title) {
        for (int i = 1; i < list.getCount(); i++) {
            if (title.equals(item(list, i).getTitle())) {
                return i;
            }
        }
        throw new AssertionError(title);
    }

    /**
     * Collects the views whose text matches and returns the first one, or null when there are
     * none.
     */
    private static View tryFind(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.isEmpty() ? null : views.get(0);
    }

    /**
     * A non-null form of tryFind that fails with the searched text as the message.
     */
    private static View find(View root, String text) {
        View view = tryFind(root, text);
        assertNotNull(text, view);
        return view;
    }
}
