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

/**
 * The private messages screen of the main menu: the inbox (folder 0), the sent items (folder -1)
 * and the user's own folders.
 */
public class PrivateMessagesTab extends TabActivity {

    public static final String TAB_INBOX = "inbox";
    public static final String TAB_SENT = "sent";
    public static final String TAB_FOLDERS = "folders";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_tabs);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.screen_pm_title);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainMenuBuilder.showMainMenuDialog(PrivateMessagesTab.this, getString(R.string.app_name),
                        getMenuEntryClass());
            }
        });

        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec(TAB_INBOX).setIndicator(getString(R.string.screen_pm_inbox_tab))
                .setContent(folderIntent(0)));
        tabHost.addTab(tabHost.newTabSpec(TAB_SENT).setIndicator(getString(R.string.screen_pm_sent_tab))
                .setContent(folderIntent(-1)));
        tabHost.addTab(tabHost.newTabSpec(TAB_FOLDERS).setIndicator(getString(R.string.screen_pm_folders_tab))
                .setContent(new Intent(this, PrivateMessagesFoldersActivity.class)));
    }

    private Intent folderIntent(int folderId) {
        Intent content = new Intent(this, PrivateMessagesListActivity.class);
        content.putExtra(PrivateMessagesListActivity.INTENT_EXTRA_FOLDERID, folderId);
        return content;
    }

    /**
     * The main-menu entry of this screen, as in BaseActivity.
     */
    public Class<? extends Activity> getMenuEntryClass() {
        return PrivateMessagesTab.class;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MainMenuBuilder.showMainMenuDialog(this, getString(R.string.app_name), getMenuEntryClass());
        return true;
    }
}
