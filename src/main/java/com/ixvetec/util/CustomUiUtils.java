package com.ixvetec.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies the fonts shipped in the assets; each font file is loaded once.
 */
public class CustomUiUtils {

    private static final String TAG = CustomUiUtils.class.getSimpleName();

    private static final String HELVETICA_NEUE_FONT = "HelveticaNeue.ttf";

    private static final Map<String, Typeface> TYPEFACES = new HashMap<String, Typeface>();

    private CustomUiUtils() {
    }

    /**
     * HelveticaNeue.ttf, keeping the view's current style.
     */
    public static void setHelveticaNeueFont(TextView view) {
        Typeface current = view.getTypeface();
        setFont(view, HELVETICA_NEUE_FONT, current != null ? current.getStyle() : Typeface.NORMAL);
    }

    public static void setFont(TextView view, String fontAssetName, int style) {
        Typeface typeface = getTypeface(view.getContext(), fontAssetName);
        if (typeface != null) {
            view.setTypeface(typeface, style);
        }
    }

    /**
     * The typeface of the asset font file, or null (logged) when it cannot be loaded.
     */
    private static Typeface getTypeface(Context context, String fontAssetName) {
        synchronized (TYPEFACES) {
            Typeface typeface = TYPEFACES.get(fontAssetName);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
                    TYPEFACES.put(fontAssetName, typeface);
                } catch (RuntimeException e) {
                    Log.w(TAG, "Unable to load font " + fontAssetName, e);
                }
            }
            return typeface;
        }
    }
}
