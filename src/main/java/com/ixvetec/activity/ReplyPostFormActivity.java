package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.util.ForumPasswordHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

/**
 * The full reply form of a thread (ForumPostsList's compose button): the thread comes in
 * ForumPostsList.INTENT_EXTRA_THREAD and the forum-pass key in ForumPostsList.INTENT_EXTRA_FORUMPASS
 * (the key of the forum password in ForumPasswordHelper.Passwords, as in ForumPostsList). On
 * success the thread's posts are marked dirty ("postListDirty") and the form closes.
 */
public class ReplyPostFormActivity extends SubmitFormActivity {

    private Thread thread;
    private String forumPass;
    private EditText messageEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpForm(R.layout.screen_compose_form, R.string.screen_reply_title);

        thread = (Thread) getIntent().getSerializableExtra(ForumPostsList.INTENT_EXTRA_THREAD);
        forumPass = getIntent().getStringExtra(ForumPostsList.INTENT_EXTRA_FORUMPASS);

        if (thread != null && !StringUtils.isEmpty(thread.getThreadtitle())) {
            ((TextView) findViewById(R.id.title_text)).setText(thread.getThreadtitle());
        }
        // A reply's subject is the thread title.
        findViewById(R.id.form_subject_edittext).setVisibility(View.GONE);
        messageEditText = (EditText) findViewById(R.id.form_message_edittext);
        if (thread == null) {
            finish();
        }
    }

    /**
     * Sends the reply; an empty message is not sent.
     */
    @Override
    public void onClickSubmit(View v) {
        String message = messageEditText.getText().toString();
        if (message.trim().length() == 0) {
            showDialog(R.string.forum_post_content_less_than_min);
            return;
        }
        startSubmit();
        ServicesManager.getServerRequestBuilder().buildNewReplyCompleteServerRequest(
                createSubmitListener("postListDirty"), thread.getThreadid(),
                ForumPasswordHelper.Passwords.get(forumPass), message, thread.getThreadtitle(),
                thread.isSubscribed(), null).asyncExecute();
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return ForumListActivity.class;
    }
}
