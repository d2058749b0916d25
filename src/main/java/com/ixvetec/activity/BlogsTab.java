/*
 * Builds the blogs screen of tabs. Each tab runs BlogEntriesList with a different intent action,
 * which selects the list it shows.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixvetec.build_1179.R;
import com.ixvetec.util.ServicesManager;

/**
 * The blogs screen of the main menu: recent, popular and, when signed in, the user's own blog,
 * each a BlogEntriesList started with its action.
 */
public class BlogsTab extends MainMenuTabActivity {

    /**
     * Tab tags, given to the TabHost as the tag of each tab spec.
     */
    public static final String TAB_RECENT = "recent";
    public static final String TAB_POPULAR = "popular";
    public static final String TAB_MY_BLOG = "myblog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpTabScreen(R.layout.screen_tabs, getText(R.string.screen_blogs_title));
        addTab(TAB_RECENT, R.string.blogs_recent_tab_text, BlogEntriesList.LIST_BLOG_RECENT_ACTION);
        addTab(TAB_POPULAR, R.string.blogs_popular_tab_text, BlogEntriesList.LIST_BLOG_POPULAR_ACTION);
        // The user's own blog tab is added only when a user is signed in.
        if (ServicesManager.getAuthenticator().isUserLogged()) {
            addTab(TAB_MY_BLOG, R.string.blogs_myblog_tab_text, BlogEntriesList.LIST_BLOG_MY_BLOG_ACTION);
        }
    }

    /**
     * Wraps a tab's label and BlogEntriesList action into an intent and hands it to the base
     * class's addTab.
     */
    private void addTab(String tag, int labelId, String action) {
        Intent content = new Intent(this, BlogEntriesList.class);
        content.setAction(action);
        addTab(tag, getString(labelId), content);
    }
}
