package com.ixvetec.util;

import android.content.Context;

import com.ixvetec.BrandConstants;
import com.ixvetec.authentication.Authenticator;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.cache.ImageCache;
import com.ixvetec.server.requests.ServerRequestBuilder;

/**
 * Holds the app-wide services, created on first use. init (through NetworkConfig.configure, from
 * the Application) gives them the application context; a new context (a new process or a new
 * Application) starts them afresh.
 */
public class ServicesManager {

    private static Context globalContext;
    private static IAuthenticator authenticator;
    private static ServerRequestBuilder serverRequestBuilder;
    private static ImageCache imageCache;

    private ServicesManager() {
    }

    public static synchronized void init(Context context) {
	Context appContext = context.getApplicationContext() != null ? context
		.getApplicationContext() : context;
	if (appContext != globalContext) {
	    globalContext = appContext;
	    authenticator = null;
	    imageCache = null;
	}
    }

    /**
     * The application context given to init, or null before it.
     */
    public static synchronized Context getGlobalContext() {
	return globalContext;
    }

    public static synchronized IAuthenticator getAuthenticator() {
	if (authenticator == null) {
	    authenticator = new Authenticator(globalContext);
	}
	return authenticator;
    }

    public static synchronized ServerRequestBuilder getServerRequestBuilder() {
	if (serverRequestBuilder == null) {
	    serverRequestBuilder = new ServerRequestBuilder();
	}
	return serverRequestBuilder;
    }

    public static synchronized ImageCache getImageCache() {
	if (imageCache == null) {
	    imageCache = new ImageCache();
	}
	return imageCache;
    }

    /**
     * The free brand shows ads.
     */
    public static boolean isADSEnabled() {
	return BrandConstants.BRAND_FREE;
    }

    /**
     * As the forum's app-init configuration says; false before the first app init.
     */
    public static boolean isFacebookLoginEnabled() {
	return getAuthenticator().getConfigurationInfo().isFacebookEnabled();
    }

}
