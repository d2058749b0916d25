package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.authentication.AuthenticationInfo;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_1179.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

/**
 * The sign-up form opened from Login: creates the account on the forum, signs in with it and goes
 * home.
 */
public class Register extends BaseActivity {

    private EditText usernameEditText;
    private EditText passwordEditText;
    private EditText emailEditText;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_register);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.screen_register_title);
        usernameEditText = (EditText) findViewById(R.id.username_edittext);
        passwordEditText = (EditText) findViewById(R.id.password_edittext);
        emailEditText = (EditText) findViewById(R.id.email_edittext);
        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSubmit(v);
            }
        });
    }

    /**
     * Sends the registration; nothing is sent while a field is empty. The button stays disabled
     * while the requests run.
     */
    public void onClickSubmit(View v) {
        final String username = usernameEditText.getText().toString().trim();
        final String password = passwordEditText.getText().toString();
        final String email = emailEditText.getText().toString().trim();
        if (username.length() == 0 || password.length() == 0 || email.length() == 0) {
            showDialog(R.string.screen_register_fields_missing);
            return;
        }

        submitButton.setEnabled(false);
        showModalProgressDialog();
        ServicesManager.getServerRequestBuilder().buildRegisterServerRequest(username, password, email,
                new IServerRequest.ServerRequestListener<AuthenticationInfo>() {
                    @Override
                    public void onServerRequestSuccess(AuthenticationInfo response) {
                        // The account exists now: sign in with it like Login does.
                        ServicesManager.getAuthenticator().login(createLoginListener(), username, password);
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        onFailure(error);
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        onFailure(null);
                    }
                }).asyncExecute();
    }

    private IAuthenticator.AuthenticatorListener createLoginListener() {
        return new IAuthenticator.AuthenticatorListener() {
            @Override
            public void onSuccess() {
                hideModalProgressDialog();
                NavigationActivityHelper.startHomeActivity(Register.this);
                finish();
            }

            @Override
            public void onError(AppError error) {
                onFailure(error);
            }

            @Override
            public void onCanceled() {
                onFailure(null);
            }
        };
    }

    private void onFailure(AppError error) {
        hideModalProgressDialog();
        submitButton.setEnabled(true);
        if (error != null) {
            showDialog(error);
        }
    }

    @Override
    public boolean showMainMenu() {
        // Like Login: no main menu before signing in.
        return false;
    }
}
