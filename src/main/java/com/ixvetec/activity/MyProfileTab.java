/*
 * Shows the current user's profile tabs. After creation it picks the starting tab from the
 * launching intent's action, so other screens can open messages, friends or photos directly. It
 * also turns the title text into a button that opens the main menu dialog. Both labels come from
 * string resources.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.menu.MainMenuBuilder;

public class MyProfileTab extends ProfileTab
{
    public static final String INTENT_ACTION_MESSAGES_TAB = "com.ixvetec.activity.INTENT_ACTION_MESSAGES_TAB";
    public static final String INTENT_ACTION_FRIENDS_TAB  = "com.ixvetec.activity.INTENT_ACTION_FRIENDS_TAB";
    public static final String INTENT_ACTION_PHOTOS_TAB   = "com.ixvetec.activity.INTENT_ACTION_PHOTOS_TAB";
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        // onPostCreate runs after onCreate has finished, once the content view and tab host exist.
        super.onPostCreate(savedInstanceState);
        
        String action = getIntent().getAction(); 
        // A null or unrecognized action leaves the tab host on its default tab.
        if(action != null)
        {
            TabHost tabs = getTabHost();
            if(INTENT_ACTION_MESSAGES_TAB.equals(action))
            {
                // Tags must match the ones used when the tabs were added.
                tabs.setCurrentTabByTag(TAB_MESSAGES);
            }
            else if(INTENT_ACTION_FRIENDS_TAB.equals(action))
            {
                tabs.setCurrentTabByTag(TAB_FRIENDS);
            }
            else if(INTENT_ACTION_PHOTOS_TAB.equals(action))
            {
                tabs.setCurrentTabByTag(TAB_PHOTOS);
            }
        }
        
        TextView titleText = (TextView) findViewById(R.id.title_text);
        // The background and padding (10 px left and right, 2 px top and bottom) give the title a
        // tappable look.
        titleText.setBackgroundResource(R.drawable.transparent_button_background);
        titleText.setPadding(10, 2, 10, 2);
        titleText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is titled with the app name; getMenuEntryClass tells the menu builder
                // which entry this screen is.
                MainMenuBuilder.showMainMenuDialog(MyProfileTab.this, MyProfileTab.this.getResources().getString(R.string.app_name), getMenuEntryClass());
            }
        });
    }
    
    @Override
    protected String getActivityTitle()
    {
        return getString(R.string.profile_my_title_text);
    }
    
    @Override
    protected String getAboutTabLabel()
    {
        return getString(R.string.profile_about_me_tab_text);
    }
}
