// Plain stand-in for the mobile ads library's request, compiled with the app (no ads service).
package com.google.android.gms.ads;

/**
 * An ad request; carries nothing in the stand-in.
 */
public class AdRequest {

    /** Error code reported when there is no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
