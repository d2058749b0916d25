/*
 * Covers the profile tabs and avatar upload: one's own tabs against another user's, the about list
 * and its send-message button, visitor messages that open the poster's profile, and picking a new
 * avatar by camera or from the library. Its package-level helpers are also used by
 * PrivateMessagesTest. row() builds a fresh adapter view, shown() reads a TextView's text, and
 * tab() returns the intent behind a tab spec, which is then launched as its own activity.
 */
package com.ixvetec.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ixvetec.ForumTestCase;
import com.ixvetec.build_1179.R;

public class ProfileTest extends ForumTestCase {

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String shown(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Intent tab(android.app.TabActivity host, String tag) {
        return shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
    }

    @Test
    public void tabsAboutListAndSendMessageButton() {
        signIn("alice");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MyProfileTab.class);
        // The friends-tab action selects that tab on launch.
        MyProfileTab mine = launch(MyProfileTab.class, in.setAction(MyProfileTab.INTENT_ACTION_FRIENDS_TAB));
        assertEquals("friends", mine.getTabHost().getCurrentTabTag());
        assertNotNull(tab(mine, "photos"));

        ProfileAboutList myAbout = launch(ProfileAboutList.class, tab(mine, "about"));
        View panel = row(myAbout.getListView(), 0);
        assertEquals("alice", shown(panel, R.id.username_text));
        // On one's own about panel the send-message button is gone.
        assertEquals(View.GONE, panel.findViewById(R.id.sendpm_button).getVisibility());

        // Bob's visitor message opens his profile on the messages tab.
        VisitorMessagesActivity messages = launch(VisitorMessagesActivity.class, tab(mine, "messages"));
        View message = row(messages.getListView(), 1);
        assertEquals("Happy birthday, Alice!", shown(message, R.id.message_text));
        assertEquals("bob", shown(message, R.id.username_text));
        message.performClick();
        ProfileTab bob = launch(ProfileTab.class, nextStarted(messages));
        // The other user's profile opens on the messages tab.
        assertEquals("messages", bob.getTabHost().getCurrentTabTag());
        // Friends and photos are one's own only.
        assertNull(shadowOf(bob.getTabHost()).getSpecByTag("friends"));
        assertNull(shadowOf(bob.getTabHost()).getSpecByTag("photos"));

        ProfileAboutList about = launch(ProfileAboutList.class, tab(bob, "about"));
        ListView list = about.getListView();
        panel = row(list, 0);
        assertEquals("bob", shown(panel, R.id.username_text));
        // After the panel row, row 1 is a section title and row 2 a field value.
        assertEquals("About bob", shown(row(list, 1), R.id.title_text));
        assertEquals("Oslo", shown(row(list, 2), R.id.value_text));
        panel.findViewById(R.id.sendpm_button).performClick();
        Intent form = nextStarted(about);
        assertEquals(PrivateMessageFormActivity.class.getName(), form.getComponent().getClassName());
        // The form receives the other user's id, 2, as its recipient.
        assertEquals("2", form.getStringExtra(PrivateMessageFormActivity.INTENT_EXTRA_RECIPIENT_ID));
    }

    @Test
    public void avatarFromCameraThenLibraryReachesTheForum() throws Exception {
        signIn("alice");
        ProfileAboutList about = launch(ProfileAboutList.class);
        // Without a camera the avatar goes to the library alone.
        shadowOf(about.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        row(about.getListView(), 0).findViewById(R.id.avatar).performClick();
        // No chooser dialog appears; a pick intent is started for a result straight away.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Intent.ACTION_PICK, shadowOf(about).getNextStartedActivityForResult().intent.getAction());
        shadowOf(about.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // A 4x4 PNG written to the cache directory is what the library choice returns.
        File png = new File(about.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Choice 0 is the camera, answered with a bitmap in the "data" extra. Choice 1 is the
        // library, answered with the file's Uri.
        for (int choice = 0; choice < 2; choice++) {
            row(about.getListView(), 0).findViewById(R.id.avatar).performClick();
            ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(about.getString(R.string.album_dialog_new_photo), dialog.getTitle().toString());
            dialog.clickOnItem(choice);
            Intent picker = shadowOf(about).getNextStartedActivityForResult().intent;
            Intent result = choice == 0 ? new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
                    : new Intent().setData(Uri.fromFile(png));
            shadowOf(about).receiveResult(picker, Activity.RESULT_OK, result);
            // The upload count must reach choice + 1: 1 after the camera and 2 after the library.
            int uploads = choice + 1;
            waitFor(() -> forum.avatarUploads("alice") == uploads);
            // A new avatar URL each time, so the image cache fetches the new picture.
            waitFor(() -> String.valueOf(row(about.getListView(), 0).findViewById(R.id.avatar)
                    .getTag(R.id.image_view_download_image)).endsWith("&dateline=" + uploads));
        }
    }
}
