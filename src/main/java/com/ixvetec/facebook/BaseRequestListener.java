package com.ixvetec.facebook;

/**
 * Told when FacebookUtils.getFbUserDetails has the signed-in user's details.
 */
public abstract class BaseRequestListener {

    public abstract void onComplete(String response, Object state);
}
