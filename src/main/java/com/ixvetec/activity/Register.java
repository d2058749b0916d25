/*
 * Registers a new forum account and then logs in with the same credentials. A submit runs two
 * asynchronous steps in order: the register request, and on its success the authenticator login.
 * Only a successful login leaves the form for the home screen; an error or cancel in either step
 * goes through onSubmitFailure, which hides the progress and re-enables the button.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
public class Register extends SubmitFormActivity {

    private EditText usernameEditText;
    private EditText passwordEditText;
    private EditText emailEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpForm(R.layout.screen_register, R.string.screen_register_title);
        usernameEditText = (EditText) findViewById(R.id.username_edittext);
        passwordEditText = (EditText) findViewById(R.id.password_edittext);
        emailEditText = (EditText) findViewById(R.id.email_edittext);
    }

    /**
     * Sends the registration; nothing is sent while a field is empty. The button stays disabled
     * while the requests run.
     */
    @Override
    public void onClickSubmit(View v) {
        // The password is not trimmed, so leading and trailing spaces stay part of it; the
        // username and email are trimmed.
        final String username = usernameEditText.getText().toString().trim();
        final String password = passwordEditText.getText().toString();
        final String email = emailEditText.getText().toString().trim();
        // A username or email of only spaces counts as empty after trimming, while a password of
        // only spaces passes this check.
        if (username.length() == 0 || password.length() == 0 || email.length() == 0) {
            showDialog(R.string.screen_register_fields_missing);
            return;
        }

        startSubmit();
        ServicesManager.getServerRequestBuilder().buildRegisterServerRequest(username, password, email,
                new IServerRequest.ServerRequestListener<AuthenticationInfo>() {
                    @Override
                    public void onServerRequestSuccess(AuthenticationInfo response) {
                        // The account exists now: sign in with it like Login does.
                        ServicesManager.getAuthenticator().login(createLoginListener(), username, password);
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        onSubmitFailure(error);
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        // A cancel ends the submit without an error dialog.
                        onSubmitFailure(null);
                    }
                }).asyncExecute();
    }

    /**
     * A new listener is built for each login; its callbacks end the submit that startSubmit began.
     */
    private IAuthenticator.AuthenticatorListener createLoginListener() {
        return new IAuthenticator.AuthenticatorListener() {
            @Override
            public void onSuccess() {
                // Hides the progress shown by startSubmit; the button stays disabled because the
                // form is about to close.
                hideModalProgressDialog();
                NavigationActivityHelper.startHomeActivity(Register.this);
                // Closing the form means Back from the home screen does not return to it.
                finish();
            }

            @Override
            public void onError(AppError error) {
                onSubmitFailure(error);
            }

            @Override
            public void onCanceled() {
                // With a null error only the progress is hidden and the button re-enabled, so the
                // user can submit again.
                onSubmitFailure(null);
            }
        };
    }

    @Override
    public boolean showMainMenu() {
        // Like Login: no main menu before signing in.
        return false;
    }
}
