package com.ixvetec.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.util.ServicesManager;

/**
 * The blogs screen of the main menu: recent, popular and, when signed in, the user's own blog,
 * each a BlogEntriesList started with its action.
 */
public class BlogsTab extends TabActivity {

    public static final String TAB_RECENT = "recent";
    public static final String TAB_POPULAR = "popular";
    public static final String TAB_MY_BLOG = "myblog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_tabs);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.screen_blogs_title);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainMenuBuilder.showMainMenuDialog(BlogsTab.this, getString(R.string.app_name), getMenuEntryClass());
            }
        });

        TabHost tabHost = getTabHost();
        addTab(tabHost, TAB_RECENT, R.string.blogs_recent_tab_text, BlogEntriesList.LIST_BLOG_RECENT_ACTION);
        addTab(tabHost, TAB_POPULAR, R.string.blogs_popular_tab_text, BlogEntriesList.LIST_BLOG_POPULAR_ACTION);
        if (ServicesManager.getAuthenticator().isUserLogged()) {
            addTab(tabHost, TAB_MY_BLOG, R.string.blogs_myblog_tab_text, BlogEntriesList.LIST_BLOG_MY_BLOG_ACTION);
        }
    }

    private void addTab(TabHost tabHost, String tag, int labelId, String action) {
        Intent content = new Intent(this, BlogEntriesList.class);
        content.setAction(action);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(labelId)).setContent(content));
    }

    /**
     * The main-menu entry of this screen, as in BaseActivity.
     */
    public Class<? extends Activity> getMenuEntryClass() {
        return BlogsTab.class;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MainMenuBuilder.showMainMenuDialog(this, getString(R.string.app_name), getMenuEntryClass());
        return true;
    }
}
