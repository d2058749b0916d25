// Stand-in for the Facebook session object the app signs in with; compiled with the app, no
// network. Only what Login and our com.ixvetec.facebook / FacebookUtils code call is here.
package com.facebook.android;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * One signed-in user (id and name) or none. signIn() signs in the local test user set with
 * setTestUser.
 */
public class Facebook {

    private static String testUserId = "1001";
    private static String testUserName = "Test User";

    private String userId;
    private String userName;

    /** The user the next signIn() signs in (tests). */
    public static synchronized void setTestUser(String id, String name) {
        testUserId = id;
        testUserName = name;
    }

    public synchronized void signIn() {
        setUser(testUserId, testUserName);
    }

    /** Sets the signed-in user; a null id signs out. */
    public synchronized void setUser(String id, String name) {
        userId = id;
        userName = id == null ? null : name;
    }

    public synchronized boolean isSessionValid() {
        return userId != null;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getUserName() {
        return userName;
    }

    public void logout(Context context) throws MalformedURLException, IOException {
        setUser(null, null);
    }

    /** Signing in here opens no screen, so no result ever comes back to finish. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
