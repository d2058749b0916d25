/*
 * Small string helpers: an empty check used across the app, and reading a whole asset file into
 * one string.
 */
package com.ixvetec.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtils {

    private static final String TAG = StringUtils.class.getSimpleName();

    private StringUtils() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
	return s == null || s.length() == 0;
    }

    /**
     * The text (UTF-8) of an asset file, or "" when it can't be read.
     */
    public static String getAssetAsString(Context context, String assetPath) {
	InputStream in = null;
	try {
	    in = context.getAssets().open(assetPath);
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    // Reads in 4 KB chunks until read returns -1; a 10 KB asset takes three reads that return
	    // data (4096, 4096, 2048) before the -1.
	    byte[] buffer = new byte[4096];
	    int read;
	    while ((read = in.read(buffer)) != -1) {
		out.write(buffer, 0, read);
	    }
	    return out.toString("UTF-8");
	} catch (IOException e) {
	    // An open or read failure is logged and gives "", the same result as an empty asset.
	    Log.w(TAG, "Asset " + assetPath + " unreadable: " + e);
	    return "";
	} finally {
	    if (in != null) {
		try {
		    in.close();
		} catch (IOException ignored) {
		}
	    }
	}
    }

}
