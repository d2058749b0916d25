// Plain stand-in for the app-rating prompt library, compiled with the app: counts launches and,
// after enough of them, asks once for a rating.
package com.sbstrm.appirater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Rating prompt: shown once, at the fifth launch or later.
 */
public class Appirater {

    static final String PREFS_NAME = "appirater";
    static final String KEY_LAUNCH_COUNT = "launch_count";
    static final String KEY_PROMPT_SHOWN = "prompt_shown";
    static final int LAUNCHES_UNTIL_PROMPT = 5;

    private Appirater() {
    }

    /**
     * Counts this launch; from the fifth on, shows the prompt if it was never shown (needs an
     * Activity context).
     */
    public static void appLaunched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int launches = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LAUNCH_COUNT, launches);
        boolean show = launches >= LAUNCHES_UNTIL_PROMPT && !prefs.getBoolean(KEY_PROMPT_SHOWN, false)
                && context instanceof Activity;
        if (show) {
            editor.putBoolean(KEY_PROMPT_SHOWN, true);
        }
        editor.commit();
        if (show) {
            showRateDialog((Activity) context);
        }
    }

    private static void showRateDialog(final Activity activity) {
        CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        new AlertDialog.Builder(activity)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName()));
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // no store on this device
                        }
                    }
                })
                .setNegativeButton("No, thanks", null)
                .show();
    }
}
