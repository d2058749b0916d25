package com.ixvetec.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook session (token and expiry) in the SharedPreferences file "facebook-session".
 */
public class SessionStore {

    static final String PREFS_NAME = "facebook-session";
    static final String KEY_TOKEN = "access_token";
    static final String KEY_EXPIRES = "expires_in";

    private SessionStore() {
    }

    public static boolean save(Facebook session, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_TOKEN, session.getAccessToken());
        editor.putLong(KEY_EXPIRES, session.getAccessExpires());
        return editor.commit();
    }

    /**
     * Puts the saved token and expiry into the session.
     *
     * @return whether the restored session is valid
     */
    public static boolean restore(Facebook session, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        session.setAccessToken(prefs.getString(KEY_TOKEN, null));
        session.setAccessExpires(prefs.getLong(KEY_EXPIRES, 0));
        return session.isSessionValid();
    }

    public static void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
