/*
 * Lists the user's private message folders from a server request and opens a folder's message list
 * on tap. The folders load once in onCreate and again on resume, but only while the shared
 * preference flag is true; both paths clear that flag, so one change signalled by another screen
 * leads to one reload.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.PrivateEditFoldersItem;
import com.ixvetec.model.beans.PrivateFoldersResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.PrivateMessagesFoldersListAdapter;

/**
 * The user's private message folders; a tap lists the folder's messages in
 * PrivateMessagesListActivity. The list reloads when "pmFolderListDirty" is set.
 */
public class PrivateMessagesFoldersActivity extends BaseListActivity {

    /**
     * Preference key shared with any screen that changes folders; true means the shown list is out
     * of date.
     */
    private static final String FOLDER_LIST_DIRTY = "pmFolderListDirty";

    private PrivateMessagesFoldersListAdapter foldersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.screen_pm_folders_tab);
        ((TextView) findViewById(R.id.no_data_view)).setText(R.string.screen_pm_folders_empty);

        foldersAdapter = new PrivateMessagesFoldersListAdapter(this);
        setListAdapter(foldersAdapter);
        addFooterWhirlAds();

        // This load is fresh, so an older dirty flag is spent.
        SharedPreferencesHelper.setPreference(getApplicationContext(), FOLDER_LIST_DIRTY, false);
        loadFolders();
    }

    /**
     * Shows the progress bar, then fetches the folders asynchronously; onLoaded replaces the
     * adapter's data and returns whether the list is now empty, a flag the listener acts on.
     */
    private void loadFolders() {
        showInderterminateProgressBar();
        ServicesManager.getServerRequestBuilder().buildPrivateMessageFoldersServerRequest(
                new ListLoadListener<PrivateFoldersResponse>(this) {
                    @Override
                    protected boolean onLoaded(PrivateFoldersResponse response) {
                        foldersAdapter.onDataChanged(response.getFolders());
                        return foldersAdapter.isEmpty();
                    }
                }).asyncExecute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Defaults to false, so a flag that was never written causes no reload.
        if (SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), FOLDER_LIST_DIRTY, false)) {
            loadFolders();
            // Cleared right after the reload starts, so the next resume skips loading unless the
            // flag is set again.
            SharedPreferencesHelper.setPreference(getApplicationContext(), FOLDER_LIST_DIRTY, false);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Read from the ListView rather than the adapter, so the position also counts any header
        // or footer rows; a row that is not a PrivateEditFoldersItem is ignored.
        Object item = l.getItemAtPosition(position);
        if (item instanceof PrivateEditFoldersItem) {
            Intent intent = new Intent(this, PrivateMessagesListActivity.class);
            intent.putExtra(PrivateMessagesListActivity.INTENT_EXTRA_FOLDERID, ((PrivateEditFoldersItem) item).getFolderid());
            startActivity(intent);
        }
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return PrivateMessagesTab.class;
    }
}
