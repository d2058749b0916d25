package com.ixvetec.util;

import android.util.Base64;

import com.facebook.android.Facebook;
import com.ixvetec.BrandConstants;
import com.ixvetec.facebook.BaseRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the app's Facebook session object and the signed-in Facebook user (id and name, known
 * after getFbUserDetails until sign-out), and builds the signed request the forum checks for a
 * Facebook login or link.
 */
public class FacebookUtils {

    public static final String[] PERMISSIONS = new String[] { "email" };

    private static final int BASE64_URL = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private static FacebookUtils instance;

    private final Facebook facebook = new Facebook();
    private String userid;
    private String name;

    public static synchronized FacebookUtils getInstance() {
        if (instance == null) {
            instance = new FacebookUtils();
        }
        return instance;
    }

    public Facebook get() {
        return facebook;
    }

    /** Keeps the signed-in user's id and name, then hands the id to the listener (not when signed out). */
    public void getFbUserDetails(BaseRequestListener listener) {
        if (facebook.isSessionValid()) {
            userid = facebook.getUserId();
            name = facebook.getUserName();
            listener.onComplete(userid, null);
        }
    }

    /** Called on sign-out. */
    public void forgetUser() {
        userid = null;
        name = null;
    }

    /**
     * "payload.signature": payload = base64url (no padding) of the UTF-8 JSON {"user_id":"id"},
     * signature = base64url (no padding) of its HMAC-SHA256 keyed with FACEBOOK_APP_SECRET.
     */
    public String getSignedRequest() {
        try {
            String json = new JSONObject().put("user_id", userid == null ? "" : userid).toString();
            String payload = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), BASE64_URL);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(BrandConstants.FACEBOOK_APP_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] signature = mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
            return payload + "." + Base64.encodeToString(signature, BASE64_URL);
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }
}
