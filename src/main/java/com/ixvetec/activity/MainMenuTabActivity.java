package com.ixvetec.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.menu.MainMenuBuilder;

/**
 * A screen of tabs whose title text and options menu open the main menu, as in BaseActivity.
 */
public abstract class MainMenuTabActivity extends TabActivity {

    /**
     * Sets the content view (without the window title) and the title text; a tap on it opens the main menu.
     */
    protected void setUpTabScreen(int layoutId, CharSequence title) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(title);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showMainMenu()) {
                    MainMenuBuilder.showMainMenuDialog(MainMenuTabActivity.this, getString(R.string.app_name),
                            getMenuEntryClass());
                }
            }
        });
    }

    protected void addTab(String tag, String label, Intent content) {
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(content));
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
