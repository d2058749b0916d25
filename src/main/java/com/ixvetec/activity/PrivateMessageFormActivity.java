package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixvetec.build_1179.R;
import com.ixvetec.util.ServicesManager;

/**
 * Writes a private message to the user in {@link #INTENT_EXTRA_RECIPIENT_ID} (title and
 * message); on success the sent list is marked dirty ("pmListSentDirty") and the form closes.
 */
public class PrivateMessageFormActivity extends SubmitFormActivity {

    public static final String INTENT_EXTRA_RECIPIENT_ID = "com.ixvetec.activity.PrivateMessageFormActivity.recipientid";

    private String recipientId;
    private EditText titleEditText;
    private EditText messageEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recipientId = getIntent().getStringExtra(INTENT_EXTRA_RECIPIENT_ID);
        setUpForm(R.layout.screen_compose_form, R.string.screen_pm_form_title);
        titleEditText = (EditText) findViewById(R.id.form_subject_edittext);
        messageEditText = (EditText) findViewById(R.id.form_message_edittext);
    }

    /**
     * Sends the message; nothing is sent while the title or the message is empty.
     */
    @Override
    public void onClickSubmit(View v) {
        String title = titleEditText.getText().toString().trim();
        String message = messageEditText.getText().toString().trim();
        if (title.length() == 0 || message.length() == 0) {
            showDialog(R.string.screen_pm_fields_missing);
            return;
        }
        startSubmit();
        ServicesManager.getServerRequestBuilder().buildPrivateMessageSendServerRequest(recipientId, title, message,
                createSubmitListener("pmListSentDirty")).asyncExecute();
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return PrivateMessagesTab.class;
    }
}
