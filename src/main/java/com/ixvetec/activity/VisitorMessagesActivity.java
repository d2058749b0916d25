/*
 * Shows one member's visitor messages as a paged list. onCreate takes the member id from the
 * intent and falls back to the signed-in user. It then joins four parts in a PaginableListAdapter:
 * a MessageListAdapter for the rows, a member request for the "visitor_messaging" data, EXTRACTOR
 * to take the messages out of each page, and a NoDataPageListener for the empty-list text. The
 * adapter's refresh starts the first load.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.VisitorMessage;
import com.ixvetec.model.helper.ListExtractor;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.MessageListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.List;

/**
 * The "messages" tab of a profile: the member's visitor messages, page by page.
 */
public class VisitorMessagesActivity extends BaseListActivity {

    private PaginableListAdapter<VisitorMessage, MemberResponse> listPaginableAdapter;

    /**
     * The visitor messages of one member page.
     */
    private static final ListExtractor<VisitorMessage, MemberResponse> EXTRACTOR = new ListExtractor<VisitorMessage, MemberResponse>() {
        @Override
        public List<VisitorMessage> getList(PaginableServerResponse<MemberResponse> response) {
            return response.getResponseContent().getVisitormessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_paginable_list);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.screen_visitor_messages_title);
        // The same listener object goes to the request builder and to the adapter, so each page's
        // result reaches the listener that decides whether to show the empty text.
        NoDataPageListener<VisitorMessage, MemberResponse> listener =
                new NoDataPageListener<VisitorMessage, MemberResponse>(this,
                        R.string.screen_visitor_messages_empty, EXTRACTOR);

        // A missing or empty extra means the screen shows the current user's own messages; when
        // nobody is signed in that id is "" as well.
        String userId = getIntent().getStringExtra(ProfileTab.INTENT_EXTRA_USER_ID);
        if (StringUtils.isEmpty(userId)) {
            userId = ServicesManager.getAuthenticator().getUserId();
        }

        MessageListAdapter messageListAdapter = new MessageListAdapter(this,
                new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading), userId);
        // The request carries the member id, so every page it loads belongs to the same member
        // whose id the row adapter was given.
        listPaginableAdapter = new PaginableListAdapter<VisitorMessage, MemberResponse>(this,
                (PaginableListView) findViewById(R.id.list_paginble), messageListAdapter,
                ServicesManager.getServerRequestBuilder().buildMemberServerRequest(listener, userId, "visitor_messaging"),
                EXTRACTOR, listener);
        getListView().setAdapter(listPaginableAdapter);
        addFooterWhirlAds();
        // Refresh runs last, after the adapter is attached to the list and the footer ad is added,
        // so the first page has a list to fill.
        listPaginableAdapter.refresh();
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MyProfileTab.class;
    }
}
