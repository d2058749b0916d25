package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixvetec.build_1179.R;
import com.ixvetec.util.ServicesManager;

/**
 * Publishes a blog entry (title and message); on success the blog lists are marked dirty
 * ("blogEntryListDirty") and the form closes.
 */
public class BlogPublishFormActivity extends SubmitFormActivity {

    private EditText titleEditText;
    private EditText messageEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpForm(R.layout.screen_compose_form, R.string.screen_blog_publish_title);
        titleEditText = (EditText) findViewById(R.id.form_subject_edittext);
        messageEditText = (EditText) findViewById(R.id.form_message_edittext);
    }

    /**
     * Sends the entry; nothing is sent while the title or the message is empty.
     */
    @Override
    public void onClickSubmit(View v) {
        String title = titleEditText.getText().toString().trim();
        String message = messageEditText.getText().toString().trim();
        if (title.length() == 0 || message.length() == 0) {
            showDialog(R.string.screen_blog_fields_missing);
            return;
        }
        startSubmit();
        ServicesManager.getServerRequestBuilder().buildBlogPublishServerRequest(title, message,
                createSubmitListener("blogEntryListDirty")).asyncExecute();
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return BlogsTab.class;
    }
}
