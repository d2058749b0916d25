package com.ixvetec.authentication;

import com.ixvetec.error.AppError;

/**
 * Session and sign-in state for the forum API (ServicesManager.getAuthenticator()). The
 * asynchronous calls report to their listener on the main thread; listeners may be null.
 */
public interface IAuthenticator {

    /**
     * Re-reads the forum configuration (api_init) on the calling thread; on the main thread it
     * does nothing, as no network call may run there.
     */
    void renewAccessTokenSync();

    /**
     * True while a user is signed in; false for an anonymous session.
     */
    boolean isUserLogged();

    boolean isAnonymous();

    /**
     * The signed-in user's id, "" when none; never null.
     */
    String getUserId();

    void logout(AuthenticatorListener listener);

    void appInit(AuthenticatorListener listener);

    void login(AuthenticatorListener listener, String username, String password);

    void loginAnonymous(AuthenticatorListener listener);

    void loginFacebook(AuthenticatorListener listener, String signedRequest);

    /**
     * Never null: an empty configuration before the first app init.
     */
    ConfigurationInfo getConfigurationInfo();

    /**
     * Never null: empty (no session) when nobody is signed in.
     */
    AuthenticationInfo getAuthenticationInfo();

    /**
     * Outcome of an authenticator call, on the main thread.
     */
    interface AuthenticatorListener {

	void onSuccess();

	void onError(AppError error);

	void onCanceled();
    }

}
