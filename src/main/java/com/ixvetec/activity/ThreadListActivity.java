package com.ixvetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.helper.ListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ForumPasswordHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.ThreadListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A forum's threads, page by page, in a ThreadListAdapter: the forum's title row and its
 * subforums header on the first page, then the threads (a tap opens ForumPostsList). A
 * password-protected forum asks for its password, kept in ForumPasswordHelper.Passwords under the
 * forum id; that id is also the forum-pass key handed to the thread screens. The list reloads when
 * "threadListDirty" is set.
 */
public class ThreadListActivity extends BaseListActivity {

    public static final String INTENT_EXTRA_FORUM = "com.ixvetec.activity.ThreadListActivity.forum";
    private static final String THREAD_LIST_DIRTY = "threadListDirty";

    private Forum forum;
    private PaginableListView paginableListView;
    private PaginableListAdapter<Object, ForumDisplayResponse> listPaginableAdapter;

    /**
     * First page: the forum (title row) and its subforums (header row, when there are any); every
     * page: its threads.
     */
    private static final ListExtractor<Object, ForumDisplayResponse> EXTRACTOR = new ListExtractor<Object, ForumDisplayResponse>() {
        @Override
        public List<Object> getList(PaginableServerResponse<ForumDisplayResponse> response) {
            ForumDisplayResponse content = response.getResponseContent();
            List<Object> items = new ArrayList<Object>();
            if (isFirstPage(response)) {
                if (content.getForum() != null) {
                    items.add(content.getForum());
                }
                if (!content.getSubforums().isEmpty()) {
                    items.add(content.getSubforums());
                }
            }
            items.addAll(content.getThreads());
            return items;
        }
    };

    private static boolean isFirstPage(PaginableServerResponse<?> response) {
        return response.getPageNav() == null || response.getPageNav().getPagenumber() <= 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_paginable_list);

        forum = (Forum) getIntent().getSerializableExtra(INTENT_EXTRA_FORUM);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setBackgroundResource(R.drawable.transparent_button_background);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainMenuBuilder.showMainMenuDialog(ThreadListActivity.this, getString(R.string.app_name),
                        getMenuEntryClass());
            }
        });
        paginableListView = (PaginableListView) findViewById(R.id.list_paginble);
        addFooterWhirlAds();

        if (forum == null) {
            finish();
            return;
        }
        titleText.setText(StringUtils.isEmpty(forum.getTitle()) ? getString(R.string.forums_title_text)
                : forum.getTitle());

        // This load is fresh, so an older dirty flag is spent.
        SharedPreferencesHelper.setPreference(getApplicationContext(), THREAD_LIST_DIRTY, false);
        loadThreads();
    }

    /**
     * Builds the request with the forum's current password and loads the first page.
     */
    private void loadThreads() {
        IServerRequest.ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>> listener = createListener();
        ThreadListAdapter threadListAdapter = new ThreadListAdapter(this, null);
        // ForumPostsList and the reply form look the password up under this key.
        threadListAdapter.setForumPass(forum.getForumid());
        listPaginableAdapter = new PaginableListAdapter<Object, ForumDisplayResponse>(this, paginableListView,
                threadListAdapter,
                ServicesManager.getServerRequestBuilder().buildForumDisplayServerRequest(forum.getForumid(),
                        ForumPasswordHelper.Passwords.get(forum.getForumid()), listener),
                EXTRACTOR, listener);
        getListView().setAdapter(listPaginableAdapter);
        listPaginableAdapter.refresh();
    }

    private IServerRequest.ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>> createListener() {
        return new NoDataPageListener<Object, ForumDisplayResponse>(this, R.string.screen_threads_empty, EXTRACTOR) {
            @Override
            public void onServerRequestError(AppError error) {
                if (ErrorCodes.FORUMPASSWORDMISSING.equals(error.getCode())) {
                    showDialog(R.string.forum_password_dialog);
                } else {
                    super.onServerRequestError(error);
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listPaginableAdapter != null
                && SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), THREAD_LIST_DIRTY, false)) {
            listPaginableAdapter.refresh();
            SharedPreferencesHelper.setPreference(getApplicationContext(), THREAD_LIST_DIRTY, false);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == R.string.forum_password_dialog) {
            // OK stores the password under the forum id and loads again; cancel leaves the list
            // empty.
            View view = getLayoutInflater().inflate(R.layout.screen_password_prompt, null);
            final EditText input = (EditText) view.findViewById(R.id.password_edittext);
            return new AlertDialog.Builder(this).setTitle(id).setView(view)
                    .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ForumPasswordHelper.Passwords.put(forum.getForumid(), input.getText().toString());
                            input.setText("");
                            loadThreads();
                        }
                    }).setNegativeButton(R.string.dialog_cancel_button_text, null).create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return ForumListActivity.class;
    }
}
