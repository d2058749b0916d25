/*
 * Holds the forum session and the forum configuration, each cached in a field and mirrored into
 * the "authentication" preferences. The getters load from preferences on first use, and each
 * setter writes the field and the preferences together. The three login calls share one session
 * listener, which marks the session anonymous or not before storing it; logout clears the session.
 * appInit and renewAccessTokenSync refresh the configuration. Every async call reports through
 * ListenerAdapter, which forwards errors and cancels and leaves success to each override.
 */
package com.ixvetec.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestException;
import com.ixvetec.server.requests.apimethods.ApiInitServerRequest;
import com.ixvetec.server.requests.apimethods.LoginAnonymousServerRequest;
import com.ixvetec.server.requests.apimethods.LoginFacebookServerRequest;
import com.ixvetec.server.requests.apimethods.LoginServerRequest;
import com.ixvetec.server.requests.apimethods.LogoutServerRequest;

/**
 * Keeps the session in the SharedPreferences file "authentication", so a signed-in user stays
 * signed in across restarts, together with the configuration of the last app init.
 */
public class Authenticator implements IAuthenticator {

    private static final String TAG = Authenticator.class.getSimpleName();

    public static final String PREFERENCES_NAME = "authentication";

    private static final String KEY_SESSION = "session";
    private static final String KEY_USERID = "userid";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_ANONYMOUS = "anonymous";
    private static final String KEY_CONFIGURATION = "configuration";

    /**
     * Session errors after which the session is gone on the forum anyway.
     */
    private static final String INVALID_SESSION_ERROR_CODE = "invalid_session";
    private static final String LOGGED_OUT_ERROR_CODE = "nopermission_loggedout";

    private static final Gson GSON = new Gson();

    /**
     * With a null context, getPreferences returns null, so loads yield empty objects and stores
     * update only the fields.
     */
    private final Context context;
    private AuthenticationInfo authenticationInfo;
    private ConfigurationInfo configurationInfo;

    /**
     * @param context the application context (null: nothing is persisted).
     */
    public Authenticator(Context context) {
	super();
	this.context = context;
    }

    @Override
    public void renewAccessTokenSync() {
	// Network I/O is not allowed on the main thread, where this is a no-op.
	if (Looper.myLooper() == Looper.getMainLooper()) {
	    return;
	}
	try {
	    ConfigurationInfo configuration = new ApiInitServerRequest(null)
		    .syncExecute();
	    // A null result keeps the previous configuration; a failure is only logged, so the caller
	    // is never told.
	    if (configuration != null) {
		setConfigurationInfo(configuration);
	    }
	} catch (ServerRequestException e) {
	    Log.w(TAG, "api_init failed: " + e.getError());
	}
    }

    @Override
    public boolean isUserLogged() {
	AuthenticationInfo info = getAuthenticationInfo();
	// Both this check and isAnonymous need a non-empty session, so a signed-out state answers
	// false to both.
	return info.getSession().length() > 0 && !info.isAnonymous();
    }

    @Override
    public boolean isAnonymous() {
	AuthenticationInfo info = getAuthenticationInfo();
	return info.getSession().length() > 0 && info.isAnonymous();
    }

    @Override
    public String getUserId() {
	return getAuthenticationInfo().getUserid();
    }

    @Override
    public void logout(final AuthenticatorListener listener) {
	new LogoutServerRequest(new ListenerAdapter<Boolean>(listener) {
	    @Override
	    public void onServerRequestSuccess(Boolean response) {
		// An empty AuthenticationInfo is written as "" for session, id and name and false for
		// anonymous, so after a restart loadAuthenticationInfo rebuilds the same signed-out state.
		setAuthenticationInfo(new AuthenticationInfo());
		notifySuccess(listener);
	    }

	    @Override
	    public void onServerRequestError(AppError error) {
		// A session the forum no longer knows is dropped here too.
		if (INVALID_SESSION_ERROR_CODE.equals(error.getCode())
			|| LOGGED_OUT_ERROR_CODE.equals(error.getCode())) {
		    // Going through the success path clears the stored session and reports success, so the
		    // caller sees this exactly as a normal logout.
		    onServerRequestSuccess(Boolean.TRUE);
		} else {
		    super.onServerRequestError(error);
		}
	    }
	}).asyncExecute();
    }

    @Override
    public void appInit(final AuthenticatorListener listener) {
	new ApiInitServerRequest(new ListenerAdapter<ConfigurationInfo>(listener) {
	    @Override
	    public void onServerRequestSuccess(ConfigurationInfo response) {
		// A null response keeps the old configuration but still reports success.
		if (response != null) {
		    setConfigurationInfo(response);
		}
		notifySuccess(listener);
	    }
	}).asyncExecute();
    }

    @Override
    public void login(AuthenticatorListener listener, String username,
	    String password) {
	new LoginServerRequest(username, password, createSessionListener(
		listener, false)).asyncExecute();
    }

    @Override
    public void loginAnonymous(AuthenticatorListener listener) {
	new LoginAnonymousServerRequest(createSessionListener(listener, true))
		.asyncExecute();
    }

    @Override
    public void loginFacebook(AuthenticatorListener listener,
	    String signedRequest) {
	new LoginFacebookServerRequest(signedRequest, createSessionListener(
		listener, false)).asyncExecute();
    }

    @Override
    public synchronized ConfigurationInfo getConfigurationInfo() {
	// Synchronized with the setters, so a lazy load cannot overwrite a value a setter has just
	// stored; once loaded, the field is reused until setConfigurationInfo replaces it.
	if (configurationInfo == null) {
	    configurationInfo = loadConfigurationInfo();
	}
	return configurationInfo;
    }

    @Override
    public synchronized AuthenticationInfo getAuthenticationInfo() {
	if (authenticationInfo == null) {
	    authenticationInfo = loadAuthenticationInfo();
	}
	return authenticationInfo;
    }

    /**
     * Stores a new session (an empty AuthenticationInfo signs out).
     */
    protected synchronized void setAuthenticationInfo(AuthenticationInfo info) {
	this.authenticationInfo = info;
	SharedPreferences preferences = getPreferences();
	if (preferences != null) {
	    // commit writes synchronously on the calling thread, so the session is on disk before the
	    // listener is notified.
	    preferences.edit().putString(KEY_SESSION, info.getSession())
		    .putString(KEY_USERID, info.getUserid())
		    .putString(KEY_USERNAME, info.getUsername())
		    .putBoolean(KEY_ANONYMOUS, info.isAnonymous()).commit();
	}
    }

    protected synchronized void setConfigurationInfo(
	    ConfigurationInfo configuration) {
	this.configurationInfo = configuration;
	SharedPreferences preferences = getPreferences();
	if (preferences != null) {
	    // Stored as Gson JSON, which loadConfigurationInfo parses back with the same Gson
	    // instance.
	    preferences.edit()
		    .putString(KEY_CONFIGURATION, GSON.toJson(configuration))
		    .commit();
	}
    }

    private ServerRequestListener<AuthenticationInfo> createSessionListener(
	    final AuthenticatorListener listener, final boolean anonymous) {
	return new ListenerAdapter<AuthenticationInfo>(listener) {
	    @Override
	    public void onServerRequestSuccess(AuthenticationInfo response) {
		// A reply without a session id becomes a network error, so an empty session is never
		// stored as a sign-in and the listener gets onError instead.
		if (response == null || response.getSession().length() == 0) {
		    onServerRequestError(new AppError(
			    ServerRequest.NETWORK_ERROR_CODE));
		    return;
		}
		// Anonymity comes from the calling method, not the reply: only loginAnonymous passes true.
		response.setAnonymous(anonymous);
		setAuthenticationInfo(response);
		notifySuccess(listener);
	    }
	};
    }

    private AuthenticationInfo loadAuthenticationInfo() {
	SharedPreferences preferences = getPreferences();
	if (preferences == null) {
	    return new AuthenticationInfo();
	}
	return new AuthenticationInfo(preferences.getString(KEY_SESSION, ""),
		preferences.getString(KEY_USERID, ""), preferences.getString(
			KEY_USERNAME, ""), preferences.getBoolean(
			KEY_ANONYMOUS, false));
    }

    private ConfigurationInfo loadConfigurationInfo() {
	SharedPreferences preferences = getPreferences();
	String json = preferences != null ? preferences.getString(
		KEY_CONFIGURATION, null) : null;
	ConfigurationInfo result = null;
	if (json != null) {
	    try {
		result = GSON.fromJson(json, ConfigurationInfo.class);
	    } catch (JsonParseException e) {
		Log.w(TAG, "Stored configuration unreadable: " + e);
	    }
	}
	// Missing, unreadable or "null" JSON all end in an empty ConfigurationInfo, which keeps
	// getConfigurationInfo from returning null.
	return result != null ? result : new ConfigurationInfo();
    }

    private SharedPreferences getPreferences() {
	return context != null ? context.getSharedPreferences(
		PREFERENCES_NAME, Context.MODE_PRIVATE) : null;
    }

    private static void notifySuccess(AuthenticatorListener listener) {
	// Listeners may be null, so each callback path checks before calling.
	if (listener != null) {
	    listener.onSuccess();
	}
    }

    /**
     * Request listener that passes an error or a cancel on to the listener given.
     */
    private abstract static class ListenerAdapter<T> implements ServerRequestListener<T> {
	private final AuthenticatorListener listener;

	/**
	 * Success is left abstract: each subclass stores its result and then calls notifySuccess
	 * itself.
	 */
	ListenerAdapter(AuthenticatorListener listener) {
	    this.listener = listener;
	}

	@Override
	public void onServerRequestError(AppError error) {
	    if (listener != null) {
		listener.onError(error);
	    }
	}

	@Override
	public void onServerRequestCanceled() {
	    if (listener != null) {
		listener.onCanceled();
	    }
	}
    }

}
