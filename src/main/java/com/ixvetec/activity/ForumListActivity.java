/*
 * Loads the forum index once, in onCreate, and shows each top-level forum with its title and
 * description. The title text doubles as a button that opens the main menu dialog.
 * ListLoadListener hides the progress bar on every outcome and shows no_data_view when onLoaded
 * reports an empty list. A tap on a forum row passes the Forum to ThreadListActivity.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;

/**
 * The forum index (the main menu's "Forums"): the forum's top-level forums; a tap opens the
 * forum's threads in ThreadListActivity.
 */
public class ForumListActivity extends BaseListActivity {

    private ForumAdapter forumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        // The transparent button background gives the title the look of a button, since a tap on
        // it opens the main menu.
        titleText.setBackgroundResource(R.drawable.transparent_button_background);
        titleText.setText(R.string.forums_title_text);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainMenuBuilder.showMainMenuDialog(ForumListActivity.this, getString(R.string.app_name),
                        getMenuEntryClass());
            }
        });
        ((TextView) findViewById(R.id.no_data_view)).setText(R.string.screen_forums_empty);

        forumAdapter = new ForumAdapter();
        setListAdapter(forumAdapter);
        addFooterWhirlAds();

        // Stays visible until ListLoadListener hides it on success, error or cancel.
        showInderterminateProgressBar();
        ServicesManager.getServerRequestBuilder().buildForumServerRequest(
                new ListLoadListener<ApiForumResponse>(this) {
                    @Override
                    protected boolean onLoaded(ApiForumResponse response) {
                        // The adapter is cleared before the forums are added, so a second response
                        // cannot duplicate rows.
                        forumAdapter.clear();
                        for (Forum forum : response.getForums()) {
                            forumAdapter.add(forum);
                        }
                        // True makes ListLoadListener show no_data_view.
                        return forumAdapter.isEmpty();
                    }
                }).asyncExecute();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Object item = l.getItemAtPosition(position);
        // Only Forum rows open threads; any other row, such as a header or footer view, is
        // ignored.
        if (item instanceof Forum) {
            Intent intent = new Intent(this, ThreadListActivity.class);
            intent.putExtra(ThreadListActivity.INTENT_EXTRA_FORUM, (Forum) item);
            startActivity(intent);
        }
    }

    /**
     * Forum rows: the title and the description.
     */
    private class ForumAdapter extends ArrayAdapter<Forum> {

        ForumAdapter() {
            super(ForumListActivity.this, android.R.layout.simple_list_item_2, android.R.id.text1,
                    new ArrayList<Forum>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one, and sets both texts on every call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            Forum forum = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(forum.getTitle());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(forum.getDescription());
            return convertView;
        }
    }
}
