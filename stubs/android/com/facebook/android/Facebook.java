// Plain stand-in for the Facebook sign-in service, compiled with the app (not the Facebook SDK):
// no network. authorize() "signs in" a fixed local test identity (setStandInUser) and
// request("me") describes it.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Stand-in session object: holds an access token for the identity that signed in.
 */
public class Facebook {

    /** Lifetime of a token handed out by authorize: 60 days. */
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static String standInUserId = "1001";
    private static String standInUserName = "Facebook User";

    private final String appId;
    private String accessToken;
    /** Expiry time in millis; 0 = never expires. */
    private long accessExpires;

    /**
     * Told how a sign-in ended.
     */
    public interface DialogListener {
        void onComplete(Bundle values);

        void onError(String error);

        void onCancel();
    }

    public Facebook(String appId) {
        this.appId = appId;
    }

    /**
     * Sets the identity that the next authorize() signs in (tests).
     */
    public static synchronized void setStandInUser(String userId, String name) {
        standInUserId = userId;
        standInUserName = name;
    }

    /**
     * Signs in the stand-in identity and reports the token to the listener on the main looper.
     */
    public void authorize(Activity activity, String[] permissions, int requestCode, final DialogListener listener) {
        String userId;
        String name;
        synchronized (Facebook.class) {
            userId = standInUserId;
            name = standInUserName;
        }
        accessToken = "standin:" + encode(userId) + ":" + encode(name) + ":" + UUID.randomUUID();
        accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS;
        final Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_MILLIS / 1000));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(values);
                }
            }
        });
    }

    /**
     * The stand-in signs in without a separate screen, so there is no pending result to finish.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    /**
     * Drops the session.
     */
    public String logout(Context context) throws MalformedURLException, IOException {
        accessToken = null;
        accessExpires = 0;
        return "true";
    }

    /**
     * Only "me" is known: {"id":...,"name":...} of the signed-in identity, or an error object
     * when there is no valid session.
     */
    public String request(String graphPath) throws MalformedURLException, IOException {
        try {
            JSONObject result = new JSONObject();
            if (!"me".equals(graphPath)) {
                result.put("error", "unknown path " + graphPath);
            } else if (!isSessionValid()) {
                result.put("error", "no valid session");
            } else {
                String[] parts = accessToken.split(":");
                result.put("id", decode(parts[1]));
                result.put("name", decode(parts[2]));
            }
            return result.toString();
        } catch (JSONException e) {
            throw new IOException(e.getMessage());
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        this.accessExpires = time;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
