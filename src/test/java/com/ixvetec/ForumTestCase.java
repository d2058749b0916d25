package com.ixvetec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;

import forum.ForumServer;

/**
 * Starts the forum stand-in on a free port and saves its settings the way Demo does; then the
 * tests drive the app's screens against it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestCase {

    protected ForumServer forum;

    @Before
    public void startForum() throws Exception {
        forum = new ForumServer(0, useHttps());
        forum.start();
        List<?> pending = pending();
        synchronized (pending) {
            pending.clear(); // runs a former test left unanswered
        }
        NetworkConfig.saveForumSettings(RuntimeEnvironment.getApplication(), forum.getBaseUrl(), ForumServer.API_KEY);
    }

    @After
    public void stopForum() {
        forum.stop();
    }

    protected boolean useHttps() {
        return false;
    }

    /** Runs the main looper until the condition holds (requests answer on it), for 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The app's requests not yet answered on the main looper (ServerRequest.PENDING). */
    private static List<?> pending() {
        try {
            Field field = ServerRequest.class.getDeclaredField("PENDING");
            field.setAccessible(true);
            return (List<?>) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until no request is pending for three checks in a row, 20 ms apart (so
     * one started by a just-delivered answer is waited for too), for 10 s at most.
     */
    protected static void settle() {
        List<?> pending = pending();
        int[] idle = new int[1];
        waitFor(() -> {
            synchronized (pending) {
                idle[0] = pending.isEmpty() ? idle[0] + 1 : 0;
            }
            return idle[0] >= 3;
        });
    }

    protected static <A extends Activity> A launch(Class<A> activityClass, Intent intent) {
        A activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    protected static <A extends Activity> A launch(Class<A> activityClass) {
        return launch(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    /** Signs in through the app's authenticator, as the login form does. */
    protected static void signIn(String username) {
        final boolean[] done = new boolean[1];
        ServicesManager.getAuthenticator().login(new IAuthenticator.AuthenticatorListener() {
            public void onSuccess() { done[0] = true; }
            public void onError(AppError error) { fail(error.getCode()); }
            public void onCanceled() { fail("canceled"); }
        }, username, username + "-pass");
        waitFor(() -> done[0]);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Waits while a progress dialog shows last (its request has not answered yet). */
    protected static void awaitProgress() {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return !(dialog instanceof ProgressDialog && dialog.isShowing());
        });
    }

    /** The message of the alert dialog shown last, once no progress dialog shows. */
    protected static String alertMessage() {
        awaitProgress();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Waits until the alert dialog shown last has that message (the answer may still be on its way). */
    protected static void awaitAlert(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }
}
