package com.ixvetec.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.SharedPreferencesHelper;

/**
 * A form whose submit button sends a request; the button is disabled and a modal progress shown
 * while it runs.
 */
public abstract class SubmitFormActivity extends BaseActivity {

    private Button submitButton;

    /**
     * Sets the content view and the title text; the submit_button calls onClickSubmit.
     */
    protected void setUpForm(int layoutId, int titleId) {
        setContentView(layoutId);
        ((TextView) findViewById(R.id.title_text)).setText(titleId);
        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSubmit(v);
            }
        });
    }

    public abstract void onClickSubmit(View v);

    /**
     * Disables the submit button and shows the progress, as a request is sent.
     */
    protected void startSubmit() {
        submitButton.setEnabled(false);
        showModalProgressDialog();
    }

    /**
     * Ends a failed or canceled submit: hides the progress, enables the button, shows the error if any.
     */
    protected void onSubmitFailure(AppError error) {
        hideModalProgressDialog();
        submitButton.setEnabled(true);
        if (error != null) {
            showDialog(error);
        }
    }

    /**
     * Listener of the submit request: on success sets the preference dirtyKey and closes the form.
     */
    protected IServerRequest.ServerRequestListener<Boolean> createSubmitListener(final String dirtyKey) {
        return new IServerRequest.ServerRequestListener<Boolean>() {
            @Override
            public void onServerRequestSuccess(Boolean response) {
                hideModalProgressDialog();
                SharedPreferencesHelper.setPreference(getApplicationContext(), dirtyKey, true);
                finish();
            }

            @Override
            public void onServerRequestError(AppError error) {
                onSubmitFailure(error);
            }

            @Override
            public void onServerRequestCanceled() {
                onSubmitFailure(null);
            }
        };
    }
}
