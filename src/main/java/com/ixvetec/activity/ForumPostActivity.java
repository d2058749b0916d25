package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.ShowThreadItemViewAdapter;

/**
 * One post in full, opened from a thread's post row (ShowThreadItemViewAdapter.onClick): the Post
 * comes in the extra named Post.class.getName(), with the thread and forum-pass extras of
 * ForumPostsList. The post is rendered by the same ShowThreadItemViewAdapter as the thread rows.
 */
public class ForumPostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_forum_post);

        Post post = (Post) getIntent().getSerializableExtra(Post.class.getName());
        Thread thread = (Thread) getIntent().getSerializableExtra(ForumPostsList.INTENT_EXTRA_THREAD);
        String forumPass = getIntent().getStringExtra(ForumPostsList.INTENT_EXTRA_FORUMPASS);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        if (thread != null && !StringUtils.isEmpty(thread.getThreadtitle())) {
            titleText.setText(thread.getThreadtitle());
        } else {
            titleText.setText(R.string.forums_title_text);
        }

        if (post == null) {
            finish();
            return;
        }
        // No parent thread: a tap on the post itself opens nothing more; its avatar and name still
        // open the poster's profile.
        ShowThreadItemViewAdapter postViewAdapter = new ShowThreadItemViewAdapter(this,
                new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading), null, null);
        postViewAdapter.setForumPass(forumPass);
        ViewGroup container = (ViewGroup) findViewById(R.id.post_container);
        View postView = postViewAdapter.getView(post, null, container);
        if (postView.getParent() == null) {
            container.addView(postView);
        }
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return ForumListActivity.class;
    }
}
