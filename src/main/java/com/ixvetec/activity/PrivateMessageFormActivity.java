package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

/**
 * Writes a private message to the user in {@link #INTENT_EXTRA_RECIPIENT_ID} (title and
 * message); on success the sent list is marked dirty ("pmListSentDirty") and the form closes.
 */
public class PrivateMessageFormActivity extends BaseActivity {

    public static final String INTENT_EXTRA_RECIPIENT_ID = "com.ixvetec.activity.PrivateMessageFormActivity.recipientid";

    private String recipientId;
    private EditText titleEditText;
    private EditText messageEditText;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_compose_form);

        recipientId = getIntent().getStringExtra(INTENT_EXTRA_RECIPIENT_ID);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.screen_pm_form_title);
        titleEditText = (EditText) findViewById(R.id.form_subject_edittext);
        messageEditText = (EditText) findViewById(R.id.form_message_edittext);
        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSubmit(v);
            }
        });
    }

    /**
     * Sends the message; nothing is sent while the title or the message is empty.
     */
    public void onClickSubmit(View v) {
        String title = titleEditText.getText().toString().trim();
        String message = messageEditText.getText().toString().trim();
        if (title.length() == 0 || message.length() == 0) {
            showDialog(R.string.screen_pm_fields_missing);
            return;
        }
        submitButton.setEnabled(false);
        showModalProgressDialog();
        ServicesManager.getServerRequestBuilder().buildPrivateMessageSendServerRequest(recipientId, title, message,
                new IServerRequest.ServerRequestListener<Boolean>() {
                    @Override
                    public void onServerRequestSuccess(Boolean response) {
                        hideModalProgressDialog();
                        SharedPreferencesHelper.setPreference(getApplicationContext(), "pmListSentDirty", true);
                        finish();
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        hideModalProgressDialog();
                        submitButton.setEnabled(true);
                        showDialog(error);
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        hideModalProgressDialog();
                        submitButton.setEnabled(true);
                    }
                }).asyncExecute();
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return PrivateMessagesTab.class;
    }
}
