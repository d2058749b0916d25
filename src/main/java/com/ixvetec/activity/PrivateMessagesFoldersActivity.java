package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.PrivateEditFoldersItem;
import com.ixvetec.model.beans.PrivateFoldersResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.PrivateMessagesFoldersListAdapter;

/**
 * The user's private message folders; a tap lists the folder's messages in
 * PrivateMessagesListActivity. The list reloads when "pmFolderListDirty" is set.
 */
public class PrivateMessagesFoldersActivity extends BaseListActivity {

    private static final String FOLDER_LIST_DIRTY = "pmFolderListDirty";

    private PrivateMessagesFoldersListAdapter foldersAdapter;
    private TextView noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.screen_pm_folders_tab);
        noData = (TextView) findViewById(R.id.no_data_view);
        noData.setText(R.string.screen_pm_folders_empty);

        foldersAdapter = new PrivateMessagesFoldersListAdapter(this);
        setListAdapter(foldersAdapter);
        addFooterWhirlAds();

        // This load is fresh, so an older dirty flag is spent.
        SharedPreferencesHelper.setPreference(getApplicationContext(), FOLDER_LIST_DIRTY, false);
        loadFolders();
    }

    private void loadFolders() {
        showInderterminateProgressBar();
        ServicesManager.getServerRequestBuilder().buildPrivateMessageFoldersServerRequest(
                new IServerRequest.ServerRequestListener<PrivateFoldersResponse>() {
                    @Override
                    public void onServerRequestSuccess(PrivateFoldersResponse response) {
                        hideInderterminateProgressBar();
                        foldersAdapter.onDataChanged(response.getFolders());
                        noData.setVisibility(foldersAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        hideInderterminateProgressBar();
                        showDialog(error);
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        hideInderterminateProgressBar();
                    }
                }).asyncExecute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), FOLDER_LIST_DIRTY, false)) {
            loadFolders();
            SharedPreferencesHelper.setPreference(getApplicationContext(), FOLDER_LIST_DIRTY, false);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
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
