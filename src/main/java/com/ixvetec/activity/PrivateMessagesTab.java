/*
 * Builds the private messages tab screen from three tabs: the inbox and the sent items are the
 * same list activity given folder 0 and folder -1, and the third tab opens the folder list.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixvetec.build_1179.R;

/**
 * The private messages screen of the main menu: the inbox (folder 0), the sent items (folder -1)
 * and the user's own folders.
 */
public class PrivateMessagesTab extends MainMenuTabActivity {

    public static final String TAB_INBOX = "inbox";
    public static final String TAB_SENT = "sent";
    public static final String TAB_FOLDERS = "folders";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpTabScreen(R.layout.screen_tabs, getText(R.string.screen_pm_title));
        addTab(TAB_INBOX, getString(R.string.screen_pm_inbox_tab), folderIntent(0));
        addTab(TAB_SENT, getString(R.string.screen_pm_sent_tab), folderIntent(-1));
        addTab(TAB_FOLDERS, getString(R.string.screen_pm_folders_tab),
                new Intent(this, PrivateMessagesFoldersActivity.class));
    }

    /**
     * Each call creates a separate intent, so the two message list tabs differ only in the folder
     * id extra that PrivateMessagesListActivity reads back.
     */
    private Intent folderIntent(int folderId) {
        Intent content = new Intent(this, PrivateMessagesListActivity.class);
        content.putExtra(PrivateMessagesListActivity.INTENT_EXTRA_FOLDERID, folderId);
        return content;
    }
}
