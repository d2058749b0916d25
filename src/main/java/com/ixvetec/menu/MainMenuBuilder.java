/*
 * Shows the main navigation as a single-choice AlertDialog built from two parallel arrays, LABELS
 * and ENTRIES, that are matched by index. A guest sees only the first FIRST_SIGNED_IN_ENTRY
 * entries. The current screen's class starts checked if it is among the listed entries. Tapping an
 * entry closes the dialog and, unless the entry is the current screen, starts that activity with
 * CLEAR_TOP.
 */
package com.ixvetec.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixvetec.activity.ActivityStream;
import com.ixvetec.activity.BlogsTab;
import com.ixvetec.activity.ForumListActivity;
import com.ixvetec.activity.GlobalSearchOptionsActivity;
import com.ixvetec.activity.MyProfileTab;
import com.ixvetec.activity.NotificationsListActivity;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.build_1179.R;
import com.ixvetec.util.ServicesManager;

/**
 * The app's main navigation menu, shown as a single-choice dialog: the entry of the current screen
 * is checked; choosing another entry starts its screen (clear top). A guest gets no entries that
 * need a signed-in user (notifications, profile, messages).
 */
public class MainMenuBuilder {

    /**
     * LABELS[i] is the text for ENTRIES[i], so both arrays must keep the same length and order,
     * with the entries that need sign-in placed last.
     */
    private static final int[] LABELS = new int[] {
            R.string.main_menu_home,
            R.string.main_menu_forums,
            R.string.main_menu_blogs,
            R.string.main_menu_search,
            R.string.main_menu_notifications,
            R.string.main_menu_profile,
            R.string.main_menu_messages,
    };

    /**
     * Java cannot create an array of a generic type, so a raw Class[] is assigned and the
     * unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends Activity>[] ENTRIES = new Class[] {
            ActivityStream.class,
            ForumListActivity.class,
            BlogsTab.class,
            GlobalSearchOptionsActivity.class,
            NotificationsListActivity.class,
            MyProfileTab.class,
            PrivateMessagesTab.class,
    };

    /** Entries from this index on need a signed-in user. */
    private static final int FIRST_SIGNED_IN_ENTRY = 4;

    /**
     * Only the static method is used; no instance is ever made.
     */
    private MainMenuBuilder() {
    }

    public static void showMainMenuDialog(final Activity activity, String title,
            final Class<? extends Activity> currentEntryClass) {
        // Only isUserLogged is checked here, so an anonymous session also gets all seven entries;
        // a guest gets four: home, forums, blogs and search.
        int count = ServicesManager.getAuthenticator().isUserLogged() ? LABELS.length : FIRST_SIGNED_IN_ENTRY;
        CharSequence[] labels = new CharSequence[count];
        // Stays -1, meaning nothing is preselected, when currentEntryClass is null, is not in
        // ENTRIES, or is a sign-in-only screen while a guest is shown the menu.
        int checked = -1;
        for (int i = 0; i < count; i++) {
            labels[i] = activity.getString(LABELS[i]);
            if (ENTRIES[i].equals(currentEntryClass)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The listed labels are a prefix of ENTRIES, so the tapped index maps
                        // straight to its activity class.
                        Class<? extends Activity> target = ENTRIES[which];
                        if (!target.equals(currentEntryClass)) {
                            Intent intent = new Intent(activity, target);
                            // If the target is already in the task's back stack, the activities
                            // above it are finished rather than a second copy being stacked on
                            // top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    }
                })
                .show();
    }
}
