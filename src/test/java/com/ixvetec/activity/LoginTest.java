/*
 * Exercises the sign-in screens against the test forum: password login and its two error dialogs,
 * anonymous login and its reuse, sign-up started from the login screen, and logout from the home
 * screen. Each test acts through views looked up by id. It then checks both the next activity
 * started and the authenticator state read from ServicesManager. type() fills a text field by id,
 * and assertStarted() compares the started intent's component class with the expected activity
 * class.
 */
package com.ixvetec.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ixvetec.ForumTestCase;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_1179.R;
import com.ixvetec.util.ServicesManager;

public class LoginTest extends ForumTestCase {

    /**
     * The view with this id must be an EditText, or the cast throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void passwordLogin() {
        Login login = launch(Login.class);
        type(login, R.id.username_edittext, "bob");
        click(login, R.id.login_button);
        // With only the user name filled in, the button shows the prompt to enter both user name
        // and password.
        assertEquals(login.getString(R.string.dialog_enter_username_password), alertMessage());

        type(login, R.id.password_edittext, "wrong");
        click(login, R.id.login_button);
        assertEquals(login.getString(R.string.invalid_username_password), alertMessage());
        // A wrong password keeps the user on the login screen, so no activity is started.
        assertNull(nextStarted(login));

        type(login, R.id.password_edittext, "bob-pass");
        click(login, R.id.login_button);
        // The successful attempt is awaited before the test checks the started activity and the
        // stored user name.
        awaitProgress();
        assertStarted(ActivityStream.class, nextStarted(login));
        assertEquals("bob", ServicesManager.getAuthenticator().getAuthenticationInfo().getUsername());
        assertFalse(ServicesManager.getAuthenticator().isAnonymous());
    }

    @Test
    public void anonymousLoginIsReused() {
        Login login = launch(Login.class);
        click(login, R.id.skip_login_text);
        awaitProgress();
        assertStarted(ActivityStream.class, nextStarted(login));
        IAuthenticator authenticator = ServicesManager.getAuthenticator();
        assertTrue(authenticator.isAnonymous());
        // The anonymous session is kept so the test can prove that the second skip reuses it.
        String session = authenticator.getAuthenticationInfo().getSession();

        ActivityStream home = launch(ActivityStream.class);
        click(home, R.id.signin_button);
        // Opened from the sign-in button, the new login screen starts nothing by itself, even
        // though an anonymous session already exists.
        login = launch(Login.class, nextStarted(home));
        assertNull(nextStarted(login));
        click(login, R.id.skip_login_text);
        // The second skip goes straight to the stream without awaitProgress, and the session
        // string is unchanged.
        assertStarted(ActivityStream.class, nextStarted(login));
        assertEquals(session, authenticator.getAuthenticationInfo().getSession());
    }

    @Test
    public void signUpThenEnter() {
        // The login screen is held through a controller so it can be paused and stopped while
        // registering, and later restarted.
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
        Login login = controller.get();
        click(login, R.id.signup_button);
        Register register = launch(Register.class, nextStarted(login));
        controller.pause().stop();
        type(register, R.id.username_edittext, "bob");
        type(register, R.id.password_edittext, "dave-pass");
        type(register, R.id.email_edittext, "dave@example.com");
        click(register, R.id.submit_button);
        // The user name bob is already taken, so the taken-name dialog appears, and only that
        // field is changed for the retry.
        assertEquals(register.getString(R.string.error_usernametaken), alertMessage());

        type(register, R.id.username_edittext, "dave");
        click(register, R.id.submit_button);
        awaitProgress();
        assertStarted(ActivityStream.class, nextStarted(register));
        assertTrue(forum.hasUser("dave"));
        assertEquals("dave", ServicesManager.getAuthenticator().getAuthenticationInfo().getUsername());

        // Back on the restarted login screen after registering, the widget block is hidden and the
        // enter button leads to the stream.
        controller.restart().resume();
        assertEquals(View.GONE, login.findViewById(R.id.widgets_layout).getVisibility());
        click(login, R.id.enter_button);
        assertStarted(ActivityStream.class, nextStarted(login));
    }

    @Test
    public void logoutFromHome() {
        signIn("bob");
        ActivityStream home = launch(ActivityStream.class);
        // When signed in, the sign-in button is invisible. After a confirmed logout it becomes
        // visible and opens Login.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.signin_button).getVisibility());
        click(home, R.id.logout_button);
        assertEquals(home.getString(R.string.home_confirm_logout_dialog), alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitProgress();
        assertFalse(ServicesManager.getAuthenticator().isUserLogged());
        assertEquals(View.VISIBLE, home.findViewById(R.id.signin_button).getVisibility());
        click(home, R.id.signin_button);
        assertStarted(Login.class, nextStarted(home));
    }
}
