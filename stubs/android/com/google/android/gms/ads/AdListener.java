// Plain stand-in for the mobile ads library's listener, compiled with the app (no ads service).
package com.google.android.gms.ads;

/**
 * Told how an ad request ended; the stand-in banner only ever fails (no fill).
 */
public abstract class AdListener {

    public AdListener() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
