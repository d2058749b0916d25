/*
 * Shows one folder's private messages through a paginated adapter that fetches pages with a
 * folder-specific server request and pulls each page's items out with a shared extractor. The
 * folder id from the intent picks the title and, only for the inbox and sent folders, a preference
 * flag. That flag is cleared before the first load and checked on each resume, so a message sent
 * from PrivateMessageFormActivity, which sets "pmListSentDirty", makes the sent list refresh when
 * it is shown again.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.helper.ListExtractor;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.PrivateMessagesListAdapter;

import java.util.List;

/**
 * The private messages of one folder ({@link #INTENT_EXTRA_FOLDERID}: 0 inbox, -1 sent items,
 * other = one of the user's folders), page by page; a tap opens the message
 * (PrivateMessagesViewAdapter). The inbox and the sent list reload when "pmListInboxDirty" /
 * "pmListSentDirty" is set.
 */
public class PrivateMessagesListActivity extends BaseListActivity {

    public static final String INTENT_EXTRA_FOLDERID = "com.ixvetec.activity.PrivateMessagesListActivity.folderid";

    private PaginableListAdapter<PrivateMessageListItem, PrivateMessageListResponse> listPaginableAdapter;
    /**
     * The dirty preference of this folder, null for the user's own folders.
     */
    private String dirtyKey;

    /**
     * Holds no state, so one static instance serves every instance of the activity; it returns the
     * messages list from a page's response content.
     */
    private static final ListExtractor<PrivateMessageListItem, PrivateMessageListResponse> EXTRACTOR = new ListExtractor<PrivateMessageListItem, PrivateMessageListResponse>() {
        @Override
        public List<PrivateMessageListItem> getList(PaginableServerResponse<PrivateMessageListResponse> response) {
            return response.getResponseContent().getMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_paginable_list);

        // A missing extra reads as 0, so an intent without a folder id opens the inbox.
        int folderId = getIntent().getIntExtra(INTENT_EXTRA_FOLDERID, 0);
        int title;
        // Example: folderIntent(-1) in PrivateMessagesTab gives dirtyKey "pmListSentDirty" and the
        // sent title; folder 7 leaves dirtyKey null and gets the generic private messages title.
        if (folderId == 0) {
            dirtyKey = "pmListInboxDirty";
            title = R.string.screen_pm_inbox_tab;
        } else if (folderId == -1) {
            dirtyKey = "pmListSentDirty";
            title = R.string.screen_pm_sent_tab;
        } else {
            title = R.string.screen_pm_title;
        }
        ((TextView) findViewById(R.id.title_text)).setText(title);
        // The same listener object goes both into the page request and into the adapter; it is
        // given the empty-list text and the extractor.
        NoDataPageListener<PrivateMessageListItem, PrivateMessageListResponse> listener =
                new NoDataPageListener<PrivateMessageListItem, PrivateMessageListResponse>(this,
                        R.string.screen_pm_empty, EXTRACTOR);

        listPaginableAdapter = new PaginableListAdapter<PrivateMessageListItem, PrivateMessageListResponse>(this,
                (PaginableListView) findViewById(R.id.list_paginble), new PrivateMessagesListAdapter(this),
                ServicesManager.getServerRequestBuilder().buildPrivateMessageListServerRequest(folderId, listener),
                EXTRACTOR, listener);
        getListView().setAdapter(listPaginableAdapter);
        addFooterWhirlAds();

        if (dirtyKey != null) {
            // This load is fresh, so an older dirty flag is spent.
            SharedPreferencesHelper.setPreference(getApplicationContext(), dirtyKey, false);
        }
        // Starts the first load, after the flag was cleared, so the data shown is at least as new
        // as the cleared flag.
        listPaginableAdapter.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check comes first, so a user folder never reads a preference and never
        // refreshes on resume.
        if (dirtyKey != null && SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), dirtyKey, false)) {
            listPaginableAdapter.refresh();
            SharedPreferencesHelper.setPreference(getApplicationContext(), dirtyKey, false);
        }
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return PrivateMessagesTab.class;
    }
}
