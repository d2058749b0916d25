package com.ixvetec.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.facebook.android.Facebook;
import com.ixvetec.BrandConstants;
import com.ixvetec.facebook.BaseRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the app's Facebook session object and the signed-in Facebook user (id and name, known
 * after getFbUserDetails), and builds the signed request the forum checks for a Facebook login.
 */
public class FacebookUtils {

    public static final String[] PERMISSIONS = new String[] { "email" };

    private static final int BASE64_URL_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private static FacebookUtils instance;

    private final Facebook facebook;
    private String userid;
    private String name;

    private FacebookUtils() {
        facebook = new Facebook(BrandConstants.FACEBOOK_APP_ID);
    }

    public static synchronized FacebookUtils getInstance() {
        if (instance == null) {
            instance = new FacebookUtils();
        }
        return instance;
    }

    public Facebook get() {
        return facebook;
    }

    /**
     * Looks up the signed-in user ("me"), keeps the id and name, then reports the raw answer to
     * the listener on the main looper.
     */
    public void getFbUserDetails(final BaseRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    response = facebook.request("me");
                } catch (IOException e) {
                    listener.onIOException(e, null);
                    return;
                }
                String error = readUser(response);
                if (error != null) {
                    listener.onFacebookError(error, null);
                } else {
                    listener.onComplete(response, null);
                }
            }
        });
    }

    /**
     * "&lt;payload&gt;.&lt;signature&gt;": payload = base64url (no padding) of the UTF-8 JSON
     * {"user_id":"&lt;Facebook user id&gt;"}, signature = base64url (no padding) of the
     * HMAC-SHA256 of the payload string, keyed with BrandConstants.FACEBOOK_APP_SECRET.
     */
    public String getSignedRequest() {
        if (userid == null && facebook.isSessionValid()) {
            try {
                readUser(facebook.request("me"));
            } catch (IOException e) {
                // stays unknown
            }
        }
        try {
            JSONObject json = new JSONObject();
            json.put("user_id", userid == null ? "" : userid);
            String payload = Base64.encodeToString(json.toString().getBytes("UTF-8"), BASE64_URL_FLAGS);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(BrandConstants.FACEBOOK_APP_SECRET.getBytes("UTF-8"), "HmacSHA256"));
            byte[] signature = mac.doFinal(payload.getBytes("UTF-8"));
            return payload + "." + Base64.encodeToString(signature, BASE64_URL_FLAGS);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps id and name from a "me" answer; returns the error text when it holds none.
     */
    private String readUser(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("error") || !json.has("id")) {
                return json.optString("error", "no user id");
            }
            userid = json.getString("id");
            name = json.optString("name", null);
            return null;
        } catch (JSONException e) {
            return e.getMessage();
        }
    }
}
