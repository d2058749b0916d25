/*
 * Signs in as alice and adds an album through the new-album form. It checks that nothing is sent
 * while the description is empty, that the album list reloads on resume, and that a picture from
 * an album opens full screen.
 */
package com.ixvetec.activity;

import static com.ixvetec.activity.ProfileTest.row;
import static com.ixvetec.activity.ProfileTest.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.ixvetec.ForumTestCase;
import com.ixvetec.build_1179.R;
import com.ixvetec.view.ZoomableImageView;

public class AlbumsTest extends ForumTestCase {

    @Test
    public void newAlbumReloadsTheListAndAPictureOpensFullScreen() {
        signIn("alice");
        // The controller is kept so the list can be paused and resumed later, which reloads it.
        ActivityController<AlbumListActivity> controller = Robolectric.buildActivity(AlbumListActivity.class).setup();
        settle();
        AlbumListActivity albums = controller.get();
        ListView list = albums.getListView();
        assertEquals("Holidays", shown(row(list, 0), android.R.id.text1));

        click(albums, R.id.topbar_button);
        NewAlbumFormActivity form = launch(NewAlbumFormActivity.class, nextStarted(albums));
        ((EditText) form.findViewById(R.id.new_album_title)).setText("Trips");
        click(form, R.id.submit_button); // no description: nothing is sent
        assertEquals(List.of("Holidays", "Garden"), forum.albumTitles("alice"));
        ((EditText) form.findViewById(R.id.new_album_description)).setText("Far away");
        ((Spinner) form.findViewById(R.id.new_album_type)).setSelection(1);
        click(form, R.id.submit_button);
        waitFor(() -> { // the form closes 2.5 s (looper time) after the answer
            // Each pass moves looper time 500 ms on, so the 2.5 s delay has passed after about
            // five rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return form.isFinishing();
        });
        // Spinner position 1 reaches the server as a private album.
        assertEquals("private", forum.albumType("Trips"));

        controller.pause().resume();
        settle();
        assertEquals("Trips", shown(row(list, 0), android.R.id.text1));
        // Row 1 is now Holidays; tapping it fills the grid with its four pictures.
        row(list, 1).performClick();
        GridView grid = (GridView) albums.findViewById(R.id.pictures_grid);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        FullScreenPictureActivity picture = launch(FullScreenPictureActivity.class, nextStarted(albums));
        waitFor(() -> ((ZoomableImageView) picture.findViewById(R.id.picture)).getImageBitmap() != null);
        assertTrue(launch(FullScreenPictureActivity.class).isFinishing()); // no picture URL
    }
}
