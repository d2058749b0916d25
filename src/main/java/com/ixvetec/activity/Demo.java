package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;

/**
 * The set-up screen that Login opens while the forum URL or API key is missing: both are saved
 * with NetworkConfig and Login starts again.
 */
public class Demo extends BaseActivity {

    private EditText forumUrlEditText;
    private EditText apiKeyEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_demo);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.screen_demo_title);
        forumUrlEditText = (EditText) findViewById(R.id.forum_url_edittext);
        apiKeyEditText = (EditText) findViewById(R.id.api_key_edittext);
        findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSave(v);
            }
        });
    }

    /**
     * Saves the forum settings and goes back to Login; nothing is saved while a field is empty.
     */
    public void onClickSave(View v) {
        String url = forumUrlEditText.getText().toString().trim();
        String apiKey = apiKeyEditText.getText().toString().trim();
        if (url.length() == 0 || apiKey.length() == 0) {
            showDialog(R.string.screen_demo_fields_missing);
            return;
        }
        NetworkConfig.saveForumSettings(getApplicationContext(), url, apiKey);
        NavigationActivityHelper.startActivityWithClearTop(this, Login.class);
        finish();
    }

    @Override
    public boolean showMainMenu() {
        // Nothing can be reached before the forum is set up.
        return false;
    }
}
