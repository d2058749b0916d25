package com.ixvetec.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;

import com.ixvetec.build_1179.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.ServerRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the app's common dialogs: the managed dialogs of the base activities (id 1 = modal
 * progress, 1004 = "enter user name and password", a string resource id = that message) and
 * error alerts.
 */
public class DialogHelper {

    /** Modal indeterminate progress dialog. */
    public static final int DIALOG_MODAL_PROGRESS = 1;

    /** User name or password left empty on the login form. */
    public static final int DIALOG_ENTER_USERNAME_PASSWORD = 1004;

    /** Message shown for an error code; codes are matched by prefix, in this order. */
    private static final Map<String, Integer> ERROR_MESSAGES = new LinkedHashMap<String, Integer>();

    static {
        ERROR_MESSAGES.put(ServerRequest.NETWORK_ERROR_CODE, R.string.error_network);
        ERROR_MESSAGES.put("invalid_api_key", R.string.error_invalid_api_key);
        ERROR_MESSAGES.put("nopermission_loggedout", R.string.error_nopermission_loggedout);
        ERROR_MESSAGES.put("nopermission", R.string.error_nopermission);
        ERROR_MESSAGES.put("invalid_session", R.string.error_invalid_session);
        ERROR_MESSAGES.put("fieldmissing", R.string.error_fieldmissing);
        ERROR_MESSAGES.put("usernametaken", R.string.error_usernametaken);
        ERROR_MESSAGES.put("searchnoresults", R.string.error_searchnoresults);
        ERROR_MESSAGES.put("postfloodcheck", R.string.error_postfloodcheck);
        ERROR_MESSAGES.put("pm_wait", R.string.pm_wait_try_again);
        ERROR_MESSAGES.put("tooshort", R.string.new_thread_message_too_short);
    }

    private DialogHelper() {
    }

    /**
     * The dialog for a managed dialog id, or null when the id is neither 1, 1004 nor a string.
     */
    public static Dialog onCreateDialog(Activity activity, int id) {
        switch (id) {
        case DIALOG_MODAL_PROGRESS: {
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getString(R.string.dialog_progress_message));
            return progressDialog;
        }
        case DIALOG_ENTER_USERNAME_PASSWORD:
            return createMessageDialog(activity, activity.getString(R.string.dialog_enter_username_password));
        default:
            if (isStringResource(activity, id)) {
                return createMessageDialog(activity, activity.getString(id));
            }
            return null;
        }
    }

    public static void showDialog(Activity activity, String message) {
        if (activity.isFinishing()) {
            return;
        }
        createMessageDialog(activity, message).show();
    }

    public static void showDialog(Activity activity, AppError error) {
        showDialog(activity, getErrorMessage(activity, error));
    }

    /**
     * The text for an error: the app's message for a known code, else a generic one naming it.
     */
    private static String getErrorMessage(Activity activity, AppError error) {
        String code = error.getCode();
        for (Map.Entry<String, Integer> entry : ERROR_MESSAGES.entrySet()) {
            if (code.startsWith(entry.getKey())) {
                return activity.getString(entry.getValue());
            }
        }
        return activity.getString(R.string.error_generic_format, code);
    }

    private static Dialog createMessageDialog(Activity activity, String message) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok_button_text, null)
                .create();
    }

    private static boolean isStringResource(Activity activity, int id) {
        try {
            return "string".equals(activity.getResources().getResourceTypeName(id));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
