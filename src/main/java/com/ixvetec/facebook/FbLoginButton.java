package com.ixvetec.facebook;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.android.Facebook;
import com.ixvetec.build_1179.R;
import com.ixvetec.util.FacebookUtils;

import java.io.IOException;

/**
 * Facebook button of the login screen and the user's own profile: a click signs in (or out when
 * signed in), keeps the session in SessionStore and tells SessionEvents' listeners.
 */
public class FbLoginButton extends Button {

    private Facebook facebook;

    public FbLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in signs in without a screen, so activity, code and permissions go unused. */
    public void init(Activity activity, int activityCode, Facebook facebook, String[] permissions) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        refresh(facebook);
    }

    /** Shows "connect" or "log out" for the session's state. */
    public void refresh(Facebook facebook) {
        this.facebook = facebook;
        setText(facebook.isSessionValid() ? R.string.facebook_logout_button : R.string.facebook_login_button);
    }

    private void toggle() {
        if (facebook.isSessionValid()) {
            SessionEvents.signingOut();
            try {
                facebook.logout(getContext());
            } catch (IOException e) {
                Log.w("FbLoginButton", "sign-out failed", e);
            }
            FacebookUtils.getInstance().forgetUser();
            SessionStore.save(facebook, getContext());
            refresh(facebook);
            SessionEvents.signedOut();
        } else {
            facebook.signIn();
            SessionStore.save(facebook, getContext());
            refresh(facebook);
            SessionEvents.signedIn();
        }
    }
}
