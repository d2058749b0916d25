/*
 * Robolectric tests of app start-up and the first screens. They cover restoring the saved forum
 * URL and API key for each branded Application, Login's choice of next screen (the stream, the
 * setup screen or the expired-trial alert), and saving settings through the setup screen. They
 * also check that a 204 reply with no body counts as a reply. The saved preferences are the state
 * these steps share, so the tests set or clear them before launching Login.
 */
package com.ixvetec.activity;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ixvetec.BrandConstants;
import com.ixvetec.ForumTestCase;
import com.ixvetec.build_1179.R;
import com.ixvetec.client.httprequest.HTTPRequest;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;

import forum.ForumServer;

public class StartTest extends ForumTestCase {

    /** The Application applies the saved settings on start; Login then runs app init against the forum. */
    private void checkStart(Class<? extends Application> appClass) {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(appClass, app.getClass());
        // The constants are blanked first, so the asserts below pass only if onCreate sets them
        // again from the saved settings.
        BrandConstants.BRAND_URL = "";
        BrandConstants.API_KEY = "";
        app.onCreate();
        assertEquals(forum.getBaseUrl(), BrandConstants.BRAND_URL);
        assertEquals(ForumServer.API_KEY, BrandConstants.API_KEY);
        // Login starts no other screen here; it stays open while app init runs.
        assertNull(nextStarted(launch(Login.class)));
        // The forum's api_init answers with postMinChars 10, so this waits until that reply has
        // reached the authenticator.
        waitFor(() -> ServicesManager.getAuthenticator().getConfigurationInfo().getPostMinChars() == ForumServer.POST_MIN_CHARS);
    }

    @Test
    public void appStarts() {
        checkStart(com.ixvetec.build_1179.App.class);
    }

    @Test
    @Config(application = com.ixvetec.build_4527.App.class)
    public void otherBrandAppStarts() {
        checkStart(com.ixvetec.build_4527.App.class);
    }

    /** A bodiless answer (204) is an answer, not a failure. */
    @Test
    public void bodilessAnswerIsAnAnswer() throws Exception {
        // Port 0 lets the system pick a free local port, which is read back below for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // In the JDK server, a length of -1 sends the headers with no response body.
        server.createContext("/", exchange -> exchange.sendResponseHeaders(204, -1));
        server.start();
        try {
            HTTPRequest request = new HTTPRequest();
            request.sendGetRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/", null);
            assertEquals(204, request.getResponseCode());
        } finally {
            // stop(0) closes at once without waiting for exchanges, and it runs even when the
            // assert fails.
            server.stop(0);
        }
    }

    @Test
    public void loginRoutes() {
        signIn("bob");
        Login login = launch(Login.class);
        // With bob's session saved, Login goes straight to the activity stream and finishes
        // itself.
        assertEquals(ActivityStream.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());

        settings().edit().clear().commit();
        // With no saved forum URL or key, Login opens the setup screen instead.
        assertEquals(Demo.class.getName(), nextStarted(launch(Login.class)).getComponent().getClassName());

        // The first setup time is set one second past the end of the trial period, so the trial
        // counts as expired.
        long old = System.currentTimeMillis() - NetworkConfig.TRIAL_PERIOD - 1000;
        settings().edit().putLong(NetworkConfig.KEY_FIRST_SETUP_TIME, old).commit();
        login = launch(Login.class);
        // An expired trial starts no screen; the only way out is the alert's button.
        assertNull(nextStarted(login));
        assertEquals(login.getString(R.string.demo_alert_expired), alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void demoSavesSettings() {
        settings().edit().clear().commit();
        Demo demo = launch(Demo.class);
        ((EditText) demo.findViewById(R.id.forum_url_edittext)).setText(forum.getBaseUrl() + "/");
        ((EditText) demo.findViewById(R.id.api_key_edittext)).setText(ForumServer.API_KEY);
        click(demo, R.id.submit_button);
        Intent next = nextStarted(demo);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertFalse(NetworkConfig.isMissingForumInfo(demo));
        assertEquals(forum.getBaseUrl(), BrandConstants.BRAND_URL);
        assertNull(nextStarted(launch(Login.class, next)));
        // Only a positive value is required here, which shows that api_init succeeded with the
        // saved key.
        waitFor(() -> ServicesManager.getAuthenticator().getConfigurationInfo().getPostMinChars() > 0);

        demo = launch(Demo.class);
        ((EditText) demo.findViewById(R.id.forum_url_edittext)).setText(forum.getBaseUrl());
        ((EditText) demo.findViewById(R.id.api_key_edittext)).setText("wrong-key");
        click(demo, R.id.submit_button);
        Login login = launch(Login.class, nextStarted(demo));
        ((EditText) login.findViewById(R.id.username_edittext)).setText("bob");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("bob-pass");
        click(login, R.id.login_button);
        assertEquals(login.getString(R.string.error_invalid_api_key), alertMessage());
        // After the refused login, Login stays on screen and starts nothing.
        assertNull(nextStarted(login));
    }

    /**
     * These are the preferences that hold the forum URL, the API key and the first setup time,
     * which the tests clear or rewrite.
     */
    private static android.content.SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(NetworkConfig.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
