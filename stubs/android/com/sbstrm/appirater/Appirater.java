// Stand-in for the app-rating prompt library, compiled with the app: counts launches and, after
// enough of them, asks once whether the user wants to rate the app in the store.
package com.sbstrm.appirater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class Appirater {

    private static final int LAUNCHES_BEFORE_ASKING = 5;

    /** Counts this launch; at the fifth, asks (needs an Activity context). */
    public static void appLaunched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appirater", Context.MODE_PRIVATE);
        int launches = prefs.getInt("launch_count", 0) + 1;
        prefs.edit().putInt("launch_count", launches).commit();
        if (launches == LAUNCHES_BEFORE_ASKING && context instanceof Activity) {
            ask((Activity) context);
        }
    }

    private static void ask(final Activity activity) {
        CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        new AlertDialog.Builder(activity)
                .setTitle("Rating")
                .setMessage("Do you like " + appName + "? You can rate it in the store.")
                .setPositiveButton("Rate it", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // no store app on this device
                        }
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
