package com.ixvetec.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.ixvetec.ForumTestCase;
import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.Blog;

public class BlogsTest extends ForumTestCase {

    /**
     * Collects the titles of Blog items only, so rows holding anything else are left out.
     */
    private static List<String> titles(BlogEntriesList list) {
        List<String> titles = new ArrayList<>();
        ListView view = list.getListView();
        for (int i = 0; i < view.getCount(); i++) {
            Object item = view.getItemAtPosition(i);
            if (item instanceof Blog) titles.add(((Blog) item).getBlogtitle());
        }
        return titles;
    }

    /**
     * Opens the entry list for one action with at most one extra; a null extra sends none, as the
     * popular list needs.
     */
    private static BlogEntriesList blogs(String action, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlogEntriesList.class).setAction(action);
        if (extra != null) intent.putExtra(extra, value);
        return launch(BlogEntriesList.class, intent);
    }

    @Test
    public void myBlogShowsPanelAndReloadsAfterPublishing() {
        signIn("alice");
        BlogsTab tab = launch(BlogsTab.class);
        TabHost host = tab.getTabHost();
        host.setCurrentTabByTag(BlogsTab.TAB_MY_BLOG);
        assertEquals(BlogsTab.TAB_MY_BLOG, host.getCurrentTabTag());
        // The My blog list is built directly from the tab's content intent, and the controller is
        // kept to resume it later.
        Intent content = shadowOf(shadowOf(host).getSpecByTag(BlogsTab.TAB_MY_BLOG)).getContentAsIntent();
        ActivityController<BlogEntriesList> controller = Robolectric.buildActivity(BlogEntriesList.class, content).setup();
        BlogEntriesList list = controller.get();
        settle();
        assertEquals(List.of("Trip to the mountains", "Perfect pancakes", "Notes from last year"), titles(list));
        assertEquals("alice", text(list, R.id.username_text));
        assertEquals("Alice's notebook", text(list, R.id.my_blog_title_text));
        // The avatar in the header opens the member's own profile tab.
        click(list, R.id.avatar);
        assertEquals(MyProfileTab.class.getName(), nextStarted(list).getComponent().getClassName());

        click(list, R.id.topbar_button);
        Intent publish = nextStarted(list);
        BlogPublishFormActivity form = launch(BlogPublishFormActivity.class, publish);
        ((EditText) form.findViewById(R.id.form_message_edittext)).setText("Tulips everywhere.");
        click(form, R.id.submit_button);
        assertEquals(form.getString(R.string.screen_blog_fields_missing), alertMessage()); // no title
        assertEquals(5, forum.blogTitles().size());
        ((EditText) form.findViewById(R.id.form_subject_edittext)).setText("Spring garden");
        click(form, R.id.submit_button);
        waitFor(form::isFinishing);
        assertEquals(6, forum.blogTitles().size());
        assertTrue(forum.blogTitles().contains("Spring garden"));
        // Pause and resume reload the list, putting the new entry on top.
        controller.pause().resume();
        settle();
        assertEquals("Spring garden", titles(list).get(0));
    }

    @Test
    public void listsByUserTagAndCategory() {
        // User id 2 is bob; the title bar text keeps its padding spaces.
        BlogEntriesList byId = blogs(BlogEntriesList.LIST_BLOG_USERID_ACTION, BlogEntriesList.LIST_BLOG_USER_USERID, "2");
        assertEquals(List.of("My new laptop", "Weekend by the sea"), titles(byId));
        assertEquals(" Blogs - Blog of bob ", text(byId, R.id.title_text));
        assertEquals("Bob's bytes", text(byId, R.id.my_blog_title_text));
        BlogEntriesList byName = blogs(BlogEntriesList.LIST_BLOG_USERNAME_ACTION, BlogEntriesList.LIST_BLOG_USER_USERNAME, "bob");
        // Asking by name must give the same entries as asking by id.
        assertEquals(titles(byId), titles(byName));
        BlogEntriesList byTag = blogs(BlogEntriesList.LIST_BLOG_TAG_ACTION, BlogEntriesList.LIST_BLOG_TAG_TAG, "travel");
        assertEquals(List.of("Trip to the mountains", "Weekend by the sea"), titles(byTag));
        BlogEntriesList byCategory = blogs(BlogEntriesList.LIST_BLOG_CATEGORY_ACTION, BlogEntriesList.LIST_BLOG_CATEGORY_CATEGORYID, "3");
        assertEquals(List.of("My new laptop", "Notes from last year"), titles(byCategory));
        assertEquals(" Blogs - Category: Technology ", text(byCategory, R.id.title_text));
        BlogEntriesList popular = blogs(BlogEntriesList.LIST_BLOG_POPULAR_ACTION, null, null);
        assertEquals("Perfect pancakes", titles(popular).get(0));
        // Builds row 0's view directly; a created-from id of -1 means the drawable came from no
        // resource.
        ImageView avatar = popular.getListView().getAdapter().getView(0, null, popular.getListView()).findViewById(R.id.row_avatar);
        waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() == -1); // the author's picture
        ((ViewGroup) popular.findViewById(R.id.title_text).getParent()).getChildAt(1).performClick(); // search
        assertEquals(GlobalSearchOptionsActivity.class.getName(), nextStarted(popular).getComponent().getClassName());
        // Nobody is signed in here, so the tab host lacks My blog but keeps Popular.
        TabHost guest = launch(BlogsTab.class).getTabHost();
        assertNotNull(shadowOf(guest).getSpecByTag(BlogsTab.TAB_POPULAR));
        assertNull(shadowOf(guest).getSpecByTag(BlogsTab.TAB_MY_BLOG));
    }
}
