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
import com.ixvetec.util.StringUtils;

/**
 * A member's profile in tabs: about (ProfileAboutList), visitor messages
 * (VisitorMessagesActivity) and, on one's own profile (MyProfileTab) only, friends
 * (FriendListActivity) and photos (AlbumListActivity). Each tab's intent carries the member's id in
 * {@link #INTENT_EXTRA_USER_ID}; without that extra the logged-in user is shown. The action
 * {@link #SHOW_VISITOR_MESSAGES_ACTION} (or MyProfileTab.INTENT_ACTION_MESSAGES_TAB) opens the
 * messages tab. MyProfileTab extends it for the logged-in user.
 */
public class ProfileTab extends TabActivity {

    public static final String INTENT_EXTRA_USER_ID = "com.ixvetec.activity.ProfileTab.userid";
    public static final String SHOW_VISITOR_MESSAGES_ACTION = "SHOW_VISITOR_MESSAGES_ACTION";

    public static final String TAB_ABOUT = "about";
    public static final String TAB_MESSAGES = "messages";
    public static final String TAB_FRIENDS = "friends";
    public static final String TAB_PHOTOS = "photos";

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the content view is set, as in BaseActivity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_profile_tab);

        userId = getIntent().getStringExtra(INTENT_EXTRA_USER_ID);
        if (StringUtils.isEmpty(userId)) {
            userId = ServicesManager.getAuthenticator().getUserId();
        }

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getActivityTitle());
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showMainMenu()) {
                    MainMenuBuilder.showMainMenuDialog(ProfileTab.this, getString(R.string.app_name),
                            getMenuEntryClass());
                }
            }
        });

        TabHost tabHost = getTabHost();
        addTab(tabHost, TAB_ABOUT, getAboutTabLabel(), ProfileAboutList.class);
        addTab(tabHost, TAB_MESSAGES, getString(R.string.screen_profile_messages_tab), VisitorMessagesActivity.class);
        if (this instanceof MyProfileTab) {
            addTab(tabHost, TAB_FRIENDS, getString(R.string.screen_profile_friends_tab), FriendListActivity.class);
            addTab(tabHost, TAB_PHOTOS, getString(R.string.screen_profile_photos_tab), AlbumListActivity.class);
        }

        String action = getIntent().getAction();
        if (SHOW_VISITOR_MESSAGES_ACTION.equals(action) || MyProfileTab.INTENT_ACTION_MESSAGES_TAB.equals(action)) {
            tabHost.setCurrentTabByTag(TAB_MESSAGES);
        }
    }

    private void addTab(TabHost tabHost, String tag, String label, Class<? extends Activity> activityClass) {
        Intent content = new Intent(this, activityClass);
        content.putExtra(INTENT_EXTRA_USER_ID, userId);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(content));
    }

    /**
     * @return the id of the member shown
     */
    protected String getProfileUserId() {
        return userId;
    }

    /**
     * @return the text of title_text
     */
    protected String getActivityTitle() {
        return getString(R.string.screen_profile_title);
    }

    /**
     * @return the label of the "about" tab
     */
    protected String getAboutTabLabel() {
        return getString(R.string.screen_profile_about_tab);
    }

    /**
     * Used to control the main menu, as in BaseActivity.
     */
    public boolean showMainMenu() {
        return true;
    }

    /**
     * The main-menu entry of this screen, as in BaseActivity.
     */
    public Class<? extends Activity> getMenuEntryClass() {
        return this.getClass();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // As in BaseActivity: the main menu dialog replaces the options menu.
        if (showMainMenu()) {
            MainMenuBuilder.showMainMenuDialog(this, getString(R.string.app_name), getMenuEntryClass());
            return true;
        }
        return false;
    }
}
