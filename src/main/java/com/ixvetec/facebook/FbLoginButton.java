package com.ixvetec.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.android.Facebook;
import com.ixvetec.build_1179.R;

import java.io.IOException;

/**
 * Facebook connect button: signs in through facebook.authorize (saving the session and firing
 * SessionEvents.onLoginSuccess / onLoginError), or signs out when a session exists (firing
 * onLogoutBegin / onLogoutFinish).
 */
public class FbLoginButton extends Button {

    private static final String TAG = FbLoginButton.class.getSimpleName();

    private Activity activity;
    private int activityCode;
    private Facebook facebook;
    private String[] permissions;

    public FbLoginButton(Context context) {
        super(context);
    }

    public FbLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FbLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(Activity activity, int activityCode, Facebook facebook, String[] permissions) {
        this.activity = activity;
        this.activityCode = activityCode;
        this.permissions = permissions;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });
        refresh(facebook);
    }

    /**
     * Shows "connect" or "log out" for the session's state.
     */
    public void refresh(Facebook facebook) {
        this.facebook = facebook;
        setText(facebook.isSessionValid() ? R.string.facebook_logout_button : R.string.facebook_login_button);
    }

    private void onButtonClick() {
        if (facebook == null) {
            return;
        }
        if (facebook.isSessionValid()) {
            logout();
        } else {
            facebook.authorize(activity, permissions, activityCode, new Facebook.DialogListener() {
                @Override
                public void onComplete(Bundle values) {
                    SessionStore.save(facebook, getContext());
                    refresh(facebook);
                    SessionEvents.onLoginSuccess(values);
                }

                @Override
                public void onError(String error) {
                    SessionEvents.onLoginError(error);
                }

                @Override
                public void onCancel() {
                    SessionEvents.onLoginError("Action canceled");
                }
            });
        }
    }

    private void logout() {
        SessionEvents.onLogoutBegin();
        try {
            facebook.logout(getContext());
        } catch (IOException e) {
            Log.w(TAG, "Facebook logout failed", e);
        }
        SessionStore.clear(getContext());
        refresh(facebook);
        SessionEvents.onLogoutFinish();
    }
}
