package com.ixvetec.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvetec.BrandConstants;

/**
 * The forum settings (URL and API key, saved by the Demo screen in the SharedPreferences file
 * "forum_settings") and the demo trial, which runs for TRIAL_PERIOD from the first saved setup.
 */
public class NetworkConfig {

    public static final String PREFERENCES_NAME = "forum_settings";

    public static final String KEY_FORUM_URL = "forum_url";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_FIRST_SETUP_TIME = "first_setup_time";

    /**
     * 30 days, in milliseconds.
     */
    public static final long TRIAL_PERIOD = 30L * 24 * 60 * 60 * 1000;

    /**
     * The brand's built-in values, used while no settings are saved.
     */
    private static final String DEFAULT_BRAND_URL = BrandConstants.BRAND_URL;
    private static final String DEFAULT_API_KEY = BrandConstants.API_KEY;

    private NetworkConfig() {
    }

    /**
     * Start-up hook (Application.onCreate): sets up ServicesManager and applies the saved forum
     * settings to BrandConstants (the brand's own values when none are saved).
     */
    public static void configure(Context context) {
	ServicesManager.init(context);
	applyForumSettings(context);
    }

    /**
     * Saves the forum settings and applies them to BrandConstants.BRAND_URL / API_KEY. The first
     * save also starts the trial.
     */
    public static void saveForumSettings(Context context, String url,
	    String apiKey) {
	SharedPreferences preferences = getPreferences(context);
	SharedPreferences.Editor editor = preferences.edit()
		.putString(KEY_FORUM_URL, url == null ? "" : url.trim())
		.putString(KEY_API_KEY, apiKey == null ? "" : apiKey.trim());
	if (!preferences.contains(KEY_FIRST_SETUP_TIME)) {
	    editor.putLong(KEY_FIRST_SETUP_TIME, System.currentTimeMillis());
	}
	editor.commit();
	applyForumSettings(context);
    }

    /**
     * True when the forum URL or the API key has not been saved.
     */
    public static boolean isMissingForumInfo(Context context) {
	SharedPreferences preferences = getPreferences(context);
	return StringUtils.isEmpty(preferences.getString(KEY_FORUM_URL, null))
		|| StringUtils.isEmpty(preferences.getString(KEY_API_KEY, null));
    }

    /**
     * True once TRIAL_PERIOD has passed since the first saved setup; false before any setup.
     */
    public static boolean isDemoExpired(Context context) {
	long firstSetupTime = getPreferences(context).getLong(
		KEY_FIRST_SETUP_TIME, 0);
	return firstSetupTime > 0
		&& System.currentTimeMillis() > firstSetupTime + TRIAL_PERIOD;
    }

    /**
     * BrandConstants.BRAND_URL without a trailing "/".
     */
    public static String getSafeForumURL(Context context) {
	return stripTrailingSlashes(BrandConstants.BRAND_URL);
    }

    private static void applyForumSettings(Context context) {
	SharedPreferences preferences = getPreferences(context);
	String url = preferences.getString(KEY_FORUM_URL, null);
	String apiKey = preferences.getString(KEY_API_KEY, null);
	BrandConstants.BRAND_URL = StringUtils.isEmpty(url) ? DEFAULT_BRAND_URL
		: stripTrailingSlashes(url);
	BrandConstants.API_KEY = StringUtils.isEmpty(apiKey) ? DEFAULT_API_KEY
		: apiKey;
    }

    private static String stripTrailingSlashes(String url) {
	String result = url == null ? "" : url.trim();
	while (result.endsWith("/")) {
	    result = result.substring(0, result.length() - 1);
	}
	return result;
    }

    private static SharedPreferences getPreferences(Context context) {
	return context.getSharedPreferences(PREFERENCES_NAME,
		Context.MODE_PRIVATE);
    }

}
