package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a forum (the destination of a post copy or move in ForumPostsList): every forum of the
 * index, subforums indented under their parents. The chosen Forum is returned with RESULT_OK
 * under ForumPostsList.INTENT_EXTRA_FORUM.
 */
public class ForumSimpleSelectListActivity extends BaseListActivity {

    private ArrayAdapter<ForumEntry> forumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.screen_forum_select_title);
        ((TextView) findViewById(R.id.no_data_view)).setText(R.string.screen_forums_empty);

        forumAdapter = new ArrayAdapter<ForumEntry>(this, android.R.layout.simple_list_item_1,
                new ArrayList<ForumEntry>());
        setListAdapter(forumAdapter);
        addFooterWhirlAds();

        showInderterminateProgressBar();
        ServicesManager.getServerRequestBuilder().buildForumServerRequest(
                new ListLoadListener<ApiForumResponse>(this) {
                    @Override
                    protected boolean onLoaded(ApiForumResponse response) {
                        forumAdapter.clear();
                        addForums(response.getForums(), 0);
                        return forumAdapter.isEmpty();
                    }
                }).asyncExecute();
    }

    /**
     * Adds the forums depth first: each forum, then its subforums one level deeper.
     */
    private void addForums(List<Forum> forums, int depth) {
        if (forums == null) {
            return;
        }
        for (Forum forum : forums) {
            forumAdapter.add(new ForumEntry(forum, depth));
            addForums(forum.getSubforums(), depth + 1);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Object item = l.getItemAtPosition(position);
        if (item instanceof ForumEntry) {
            Intent result = new Intent();
            result.putExtra(ForumPostsList.INTENT_EXTRA_FORUM, ((ForumEntry) item).forum);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    @Override
    public boolean showMainMenu() {
        // A picker: leaving it through the menu would drop the pending copy or move.
        return false;
    }

    /**
     * A forum and its depth in the index; the row text is the title indented by the depth.
     */
    private static class ForumEntry {
        final Forum forum;
        final int depth;

        ForumEntry(Forum forum, int depth) {
            this.forum = forum;
            this.depth = depth;
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                text.append("    ");
            }
            return text.append(forum.getTitle()).toString();
        }
    }
}
