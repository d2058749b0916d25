package com.ixvetec.error;

/**
 * Error codes sent by the server that the client reacts to.
 */
public class ErrorCodes {

    public static final String FORUMPASSWORDMISSING = "forumpasswordmissing";

    public static final String WORDS_VERY_COMMON_ERROR_CODE = "words_very_common";

    public static final String BADLOGIN_FACEBOOK_ERROR_CODE = "badlogin_facebook";

    public static final String BADLOGIN_STRIKES_ERROR_CODE = "badlogin_strikes";

    public static final String BADLOGIN_ERROR_CODE = "badlogin";

    private ErrorCodes() {
    }
}
