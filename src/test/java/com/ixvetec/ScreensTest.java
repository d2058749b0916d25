package com.ixvetec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.ads.AdView;
import com.ixvetec.activity.ActivityStream;
import com.ixvetec.activity.ForumListActivity;
import com.ixvetec.activity.Login;
import com.ixvetec.activity.NotYetImplemented;
import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.ActivityItem;
import com.ixvetec.view.ActivityListAdapter;
import com.ixvetec.view.VBAdMobLayout;

/**
 * Native graphics give real decoded bitmaps, so a downloaded avatar shows as a BitmapDrawable and
 * can be told apart from resource placeholders.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest extends ForumTestCase {

    @Test
    public void mainMenuMovesBetweenScreens() {
        Login login = launch(Login.class);
        // The menu key on the login screen must open no dialog, so the latest dialog has to stay
        // the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        menuKey(login);
        assertSame(before, ShadowDialog.getLatestDialog());
        ActivityStream guest = launch(ActivityStream.class);
        click(guest, R.id.title_text);
        assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount()); // home, forums, blogs, search

        signIn("alice");
        ActivityStream home = launch(ActivityStream.class);
        click(home, R.id.title_text);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Signed in, the menu has seven entries, and the home stream checks its own entry,
        // position 0.
        assertEquals(7, menu.getListView().getCount());
        assertEquals(0, menu.getListView().getCheckedItemPosition());
        shadowOf(menu).clickOnItem(1);
        Intent intent = nextStarted(home);
        assertEquals(ForumListActivity.class.getName(), intent.getComponent().getClassName());
        // Entry 1 starts the forum index; the clear-top flag is tested by masking, since other
        // flags may be set too.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        ForumListActivity forums = launch(ForumListActivity.class, intent);
        menuKey(forums);
        menu = ShadowAlertDialog.getLatestAlertDialog();
        // Here the menu key opens a new dialog, and the forum index is the checked entry, position
        // 1.
        assertNotSame(before, menu);
        assertEquals(1, menu.getListView().getCheckedItemPosition());
        shadowOf(menu).clickOnItem(0);
        assertEquals(ActivityStream.class.getName(), nextStarted(forums).getComponent().getClassName());
    }

    @Test
    public void imagesShowPlaceholdersAndSkipRecycledRows() {
        signIn("alice");
        ActivityStream home = launch(ActivityStream.class);
        ListView list = home.getListView();
        // The home stream fetched row 1's avatar while it settled, so that URL counts as cached;
        // the fresh URL has not been asked for yet.
        String cached = ((ActivityItem) list.getItemAtPosition(1)).getAvatarurl();
        String fresh = forum.getBaseUrl() + "/image.php?u=2&dateline=7";
        ActivityListAdapter adapter = (ActivityListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The four rows are a fresh URL, the cached URL, no URL, and an avatar expected to fail.
        adapter.onDataChanged(Arrays.asList(item(fresh), item(cached), item(null), item(forum.getBaseUrl() + "/image.php?u=99")));

        ImageView recycled = avatar(adapter.getView(0, null, list));
        assertEquals(R.drawable.loading, resId(recycled.getDrawable()));
        // The first row's view is reused for the cached row, whose bitmap must show at once, with
        // no wait.
        adapter.getView(1, (View) recycled.getParent(), list);
        Drawable shown = recycled.getDrawable();
        assertTrue(shown instanceof BitmapDrawable);
        ImageView other = avatar(adapter.getView(0, null, list));
        ImageView none = avatar(adapter.getView(2, null, list));
        ImageView broken = avatar(adapter.getView(3, null, list));
        waitFor(() -> other.getDrawable() instanceof BitmapDrawable && resId(broken.getDrawable()) != R.drawable.loading);
        settle();
        // The fresh download started for that view's first row must not replace the bitmap it now
        // shows for the cached row.
        assertSame(shown, recycled.getDrawable());
        // No URL and a failed download both end on the default avatar.
        assertEquals(R.drawable.default_avatar, resId(none.getDrawable()));
        assertEquals(R.drawable.default_avatar, resId(broken.getDrawable()));
    }

    @Test
    public void freeBrandShowsBannerWithoutRatingPrompt() {
        signIn("alice");
        ActivityStream home = launch(ActivityStream.class);
        ViewGroup ads = home.findViewById(R.id.adscontainer);
        assertTrue(ads.getChildAt(0) instanceof VBAdMobLayout);
        assertTrue(ads.findViewById(R.id.ad_view) instanceof AdView);
        // No launch count is stored under appirater, so the rating prompt's counter is not kept
        // for this brand.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("appirater", Context.MODE_PRIVATE).contains("launch_count"));
    }

    @Test
    public void notYetImplementedShowsItsPlaceholder() {
        NotYetImplemented screen = launch(NotYetImplemented.class);
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.lbl_not_yet_implemented), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(((ViewGroup) screen.findViewById(R.id.adscontainer)).getChildAt(0) instanceof VBAdMobLayout);
    }

    /**
     * A full menu key press, down then up, goes through the decor view, followed by a settle.
     */
    private static void menuKey(android.app.Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        settle();
    }

    private static ActivityItem item(String avatarUrl) {
        ActivityItem item = new ActivityItem();
        item.setTitle("row");
        item.setAvatarurl(avatarUrl);
        return item;
    }

    private static ImageView avatar(View row) {
        return row.findViewById(R.id.row_avatar);
    }

    /**
     * The resource id Robolectric recorded for the drawable, which tells placeholder resources
     * apart from downloaded bitmaps.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
