/*
 * Robolectric tests of global search against the in-memory forum: entering a query, paging through
 * results, the option filters and the server's refusals, and opening search with the search key
 * from other screens. Each test first launches Login so that app init has run. The options
 * activity is then driven through the two helpers, which act on the screen and wait with settle().
 * The intent it starts, read with nextStarted, launches the results activity.
 */
package com.ixvetec.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.ixvetec.ForumTestCase;
import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.BasicContentItem;

public class SearchTest extends ForumTestCase {

    /** Types the query and presses the search button. */
    private static void search(GlobalSearchOptionsActivity a, String query) {
        EditText field = (EditText) a.findViewById(R.id.global_search_query);
        field.setText(query);
        ((ViewGroup) field.getParent()).getChildAt(1).performClick();
        settle();
    }

    private static void tapOption(GlobalSearchOptionsActivity a, int position) {
        // The click goes through the Robolectric shadow of the options list, so the list's
        // item-click listener runs as it would on a tap.
        shadowOf(a.getListView()).performItemClick(position);
        settle();
    }

    private static String title(ListView list, int position) {
        // Only content rows can be read this way; a page separator row is not a BasicContentItem,
        // and the cast would fail.
        return ((BasicContentItem) list.getItemAtPosition(position)).getTitle();
    }

    @Test
    public void searchShowsResultsPageByPage() {
        launch(Login.class); // app init: the content type ids
        GlobalSearchOptionsActivity a = launch(GlobalSearchOptionsActivity.class);
        search(a, "discussion");
        GlobalSearchResultsActivity results = launch(GlobalSearchResultsActivity.class, nextStarted(a));
        ListView list = results.getListView();
        // The forum holds 23 visible posts with "discussion": the 25 posts of "Long discussion",
        // minus the deleted 5th and the moderated 7th. At 20 a page, page one shows 20 of them.
        assertEquals(21, list.getCount()); // the page separator and 20 posts
        // The thread's first post scores 2, because the thread title is added to its text. Every
        // other post scores 1, so this post sorts ahead of them.
        assertEquals("Long discussion", title(list, 1));
        list.getAdapter().getView(1, null, list).performClick();
        Intent thread = nextStarted(results);
        assertEquals(ForumPostsList.class.getName(), thread.getComponent().getClassName());
        assertEquals("1", thread.getStringExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID));
        // The jump target is post 1, the thread's first post, which is the first result.
        assertEquals(1, thread.getIntExtra(ForumPostsList.INTENT_EXTRA_JUMPTOPOST, 0));
        AdapterView<?> pages = (AdapterView<?>) results.findViewById(R.id.pages_view);
        // Index 1 of the page strip is the second page.
        pages.performItemClick(null, 1, 0);
        settle();
        // The second page holds the 3 remaining posts (23 − 20) plus its separator.
        assertEquals(4, list.getCount());
    }

    @Test
    public void searchOptionsAndErrors() {
        launch(Login.class);
        GlobalSearchOptionsActivity a = launch(GlobalSearchOptionsActivity.class);
        search(a, " abc ");
        awaitAlert(a.getString(R.string.global_search_query_too_short));
        search(a, "the and");
        // Both words are in the forum's common-word list, so nothing remains to search for.
        awaitAlert(a.getString(R.string.global_search_options_words_very_common_dialog));
        tapOption(a, 6); // blog entries only
        search(a, "pancakes"); // in four posts and one blog entry
        ListView list = launch(GlobalSearchResultsActivity.class, nextStarted(a)).getListView();
        // Four posts of "Long discussion" contain "pancakes" (the 2nd, 9th, 16th and 23rd, which
        // use the same sentence). Once only blog entries are searched, the one hit left is the
        // blog "Perfect pancakes".
        assertEquals(1, list.getCount());
        assertEquals("Perfect pancakes", title(list, 0));
        tapOption(a, 3); // search by tag
        search(a, "nosuchtag");
        // The tag is checked against the tags of the seeded blogs, and it is not among them.
        awaitAlert(a.getString(R.string.global_search_options_invalid_tag_specified_dialog));
    }

    @Test
    public void searchKeyOpensSearch() {
        signIn("bob");
        Intent blogs = new Intent(RuntimeEnvironment.getApplication(), BlogEntriesList.class)
                .setAction(BlogEntriesList.LIST_BLOG_RECENT_ACTION);
        Intent thread = new Intent(RuntimeEnvironment.getApplication(), ForumPostsList.class)
                .putExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID, "2");
        for (Activity screen : new Activity[] {launch(ActivityStream.class),
                launch(ForumPostsList.class, thread), launch(BlogEntriesList.class, blogs)}) {
            // The search key goes through dispatchKeyEvent, so each screen's own key handling
            // decides what is started.
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
            assertEquals(GlobalSearchOptionsActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        }
    }
}
