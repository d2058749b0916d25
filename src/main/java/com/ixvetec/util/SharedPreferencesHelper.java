/*
 * Reads and writes boolean flags in the default SharedPreferences, letting one screen mark data
 * stale for another to check.
 */
package com.ixvetec.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Flags shared between screens ("postListDirty", "threadListDirty"...), in the default
 * SharedPreferences.
 */
public class SharedPreferencesHelper {

    private SharedPreferencesHelper() {
    }

    public static boolean getBooleanPreference(Context context, String key,
	    boolean defValue) {
	return PreferenceManager.getDefaultSharedPreferences(context)
		.getBoolean(key, defValue);
    }

    public static void setPreference(Context context, String key,
	    boolean value) {
	// commit writes at once, so a read made right after sees the new value.
	PreferenceManager.getDefaultSharedPreferences(context).edit()
		.putBoolean(key, value).commit();
    }

}
