/*
 * Loads one private message by the id in its intent and fills the title, the sender-and-date line
 * and the BBCode body once the response arrives. The progress bar is shown before the request and
 * hidden on success, error or cancel. The loaded message is kept in privateMessage so that the
 * reply button can address its sender. The reply button is hidden when the sender's id equals the
 * signed-in user's id.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.PrivateMessage;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.bbcode.HtmlHelper;
import com.ixvetec.view.HtmlView;

/**
 * One private message ({@link #INTENT_EXTRA_PMID}): title, sender and date, and the message. The
 * reply button writes to the sender (PrivateMessageFormActivity); it is hidden on one's own
 * messages.
 */
public class PrivateMessageActivity extends BaseActivity {

    /**
     * Intent extra holding the id of the message to show.
     */
    public static final String INTENT_EXTRA_PMID = "com.ixvetec.activity.PrivateMessageActivity.pmid";

    private TextView pmTitleText;
    private TextView fromText;
    private HtmlView messageText;
    private View replyButton;
    /**
     * Null until the message has loaded. onClickReply relies on this.
     */
    private PrivateMessage privateMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_pm_view);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.screen_pm_title);
        pmTitleText = (TextView) findViewById(R.id.pm_title_text);
        fromText = (TextView) findViewById(R.id.username_and_date_text);
        messageText = (HtmlView) findViewById(R.id.message_text);
        replyButton = findViewById(R.id.reply_button);
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickReply(v);
            }
        });

        // The id is passed to the request exactly as it came in the intent.
        String pmid = getIntent().getStringExtra(INTENT_EXTRA_PMID);
        showInderterminateProgressBar();
        // Every outcome hides the progress bar. Only success fills the views, and an error is
        // shown in a dialog.
        ServicesManager.getServerRequestBuilder().buildPrivateMessageViewServerRequest(pmid,
                new IServerRequest.ServerRequestListener<PrivateMessage>() {
                    @Override
                    public void onServerRequestSuccess(PrivateMessage response) {
                        hideInderterminateProgressBar();
                        showMessage(response);
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        hideInderterminateProgressBar();
                        showDialog(error);
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        hideInderterminateProgressBar();
                    }
                }).asyncExecute();
    }

    private void showMessage(PrivateMessage message) {
        privateMessage = message;
        pmTitleText.setText(message.getTitle());
        fromText.setText(getString(R.string.pm_from_username_sent_on_tag, message.getFromusername(),
                message.getFormattedDate()));
        // The body is converted from BBCode and rendered into the HtmlView.
        HtmlHelper.bbCodeToView(messageText, message.getMessage());
        // Compares the signed-in user's id with the sender's id. A match means the message is
        // one's own, and there is no one to reply to.
        boolean ownMessage = ServicesManager.getAuthenticator().getUserId().equals(message.getFromuserid());
        replyButton.setVisibility(ownMessage ? View.GONE : View.VISIBLE);
    }

    /**
     * Writes a new message to the sender.
     */
    public void onClickReply(View v) {
        // A tap before the message has loaded does nothing.
        if (privateMessage != null) {
            NavigationActivityHelper.startPMNewMessageForm(this, privateMessage.getFromuserid());
        }
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return PrivateMessagesTab.class;
    }
}
