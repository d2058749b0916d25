package com.ixvetec.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps who is signed in to Facebook (user id and name) across app starts, in the
 * SharedPreferences file "fb_login".
 */
public class SessionStore {

    private static final String FILE = "fb_login";
    private static final String USER_ID = "user_id";
    private static final String USER_NAME = "user_name";

    /** Saves the session's user, or forgets it when nobody is signed in. */
    static void save(Facebook session, Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString(USER_ID, session.getUserId())
                .putString(USER_NAME, session.getUserName())
                .commit();
    }

    /** Puts the saved user into the session; returns whether someone is now signed in. */
    public static boolean restore(Facebook session, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        session.setUser(prefs.getString(USER_ID, null), prefs.getString(USER_NAME, null));
        return session.isSessionValid();
    }
}
