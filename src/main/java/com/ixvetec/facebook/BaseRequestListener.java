package com.ixvetec.facebook;

import android.util.Log;

import java.io.IOException;

/**
 * Listener of a Facebook lookup (see FacebookUtils.getFbUserDetails): subclasses handle the
 * result; failures are only logged unless overridden.
 */
public abstract class BaseRequestListener {

    private static final String TAG = BaseRequestListener.class.getSimpleName();

    public abstract void onComplete(String response, Object state);

    public void onIOException(IOException e, Object state) {
        Log.e(TAG, "Facebook request failed", e);
    }

    public void onFacebookError(String error, Object state) {
        Log.e(TAG, "Facebook error: " + error);
    }
}
