package com.ixvetec.activity;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.facebook.android.Facebook;
import com.ixvetec.ForumTestCase;
import com.ixvetec.build_1179.R;
import com.ixvetec.facebook.SessionEvents;
import com.ixvetec.util.ServicesManager;

public class FacebookLoginTest extends ForumTestCase {

    @Override
    protected boolean useHttps() {
        return true;
    }

    /**
     * Presses OK on the latest alert and lets the requests it causes answer.
     */
    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void facebookLoginLinksThenSignsIn() throws Exception {
        // Login screens of earlier tests are never paused, so they would still hear Facebook sign-ins.
        for (String name : new String[] { "authListeners", "logoutListeners" }) {
            Field field = SessionEvents.class.getDeclaredField(name);
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        }
        Facebook.setTestUser("2002", "Bob Facebook");
        ActivityController<Login> first = Robolectric.buildActivity(Login.class).setup();
        // A first login screen runs only until Facebook sign-in is reported as enabled and is then
        // torn down; the next screen shows the Connect button.
        waitFor(ServicesManager::isFacebookLoginEnabled);
        first.pause().stop().destroy();

        ActivityController<Login> second = Robolectric.buildActivity(Login.class).setup();
        Login login = second.get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.connect_facebook_button).getVisibility());
        click(login, R.id.connect_facebook_button);
        String appName = login.getString(R.string.app_name);
        assertEquals(login.getString(R.string.login_link_facebook_account, appName), alertMessage());
        ok();
        ((EditText) login.findViewById(R.id.username_edittext)).setText("bob");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("bob-pass");
        click(login, R.id.login_button);
        // A dialog confirms the link, and nothing starts until its OK is pressed; then the home
        // stream opens.
        assertEquals(login.getString(R.string.register_dialog_facebook_linked, appName), alertMessage());
        assertEquals("2002", forum.facebookIdOf("bob"));
        assertNull(nextStarted(login));
        ok();
        assertEquals(ActivityStream.class.getName(), nextStarted(login).getComponent().getClassName());
        second.pause().stop().destroy();

        // Signing out with no listener and waiting until no user is logged leaves the saved
        // Facebook session for the next screen.
        ServicesManager.getAuthenticator().logout(null);
        waitFor(() -> !ServicesManager.getAuthenticator().isUserLogged());
        login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.connect_facebook_button); // signs out of the saved Facebook session
        // The second Connect signs in through Facebook alone and lands bob on the home stream.
        click(login, R.id.connect_facebook_button);
        waitFor(ServicesManager.getAuthenticator()::isUserLogged);
        assertEquals(ActivityStream.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("bob", ServicesManager.getAuthenticator().getAuthenticationInfo().getUsername());
    }
}
