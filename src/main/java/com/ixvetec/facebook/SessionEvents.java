/*
 * Keeps two static listener lists, one for sign-ins and one for sign-outs, and passes each session
 * event on to every listener registered at that moment. Adding, removing and taking a snapshot all
 * hold the class lock, so a change from another thread cannot interleave with them. The notify
 * methods are not synchronized: they copy under the lock and then call listeners outside it, so a
 * listener can register or unregister while being told.
 */
package com.ixvetec.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Who wants to hear of Facebook sign-ins and sign-outs (Login, while resumed); FbLoginButton
 * tells them.
 */
public class SessionEvents {

    /**
     * Duplicates are kept: a listener added twice is told twice, and each removal drops only its
     * first occurrence.
     */
    private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();
    private static final List<LogoutListener> logoutListeners = new ArrayList<LogoutListener>();

    public interface AuthListener {
        void onAuthSucceed(Bundle values);

        void onAuthFail(String error);
    }

    public interface LogoutListener {
        void onLogoutBegin();

        void onLogoutFinish();
    }

    public static synchronized void addAuthListener(AuthListener listener) {
        authListeners.add(listener);
    }

    public static synchronized void removeAuthListener(AuthListener listener) {
        authListeners.remove(listener);
    }

    public static synchronized void addLogoutListener(LogoutListener listener) {
        logoutListeners.add(listener);
    }

    public static synchronized void removeLogoutListener(LogoutListener listener) {
        logoutListeners.remove(listener);
    }

    // Each walks a copy, as a listener may remove itself while being told.

    static void signedIn() {
        for (AuthListener listener : copy(authListeners)) {
            // Each listener gets its own new, empty Bundle, so values one listener puts in are
            // never seen by the next.
            listener.onAuthSucceed(new Bundle());
        }
    }

    static void signingOut() {
        for (LogoutListener listener : copy(logoutListeners)) {
            listener.onLogoutBegin();
        }
    }

    static void signedOut() {
        for (LogoutListener listener : copy(logoutListeners)) {
            listener.onLogoutFinish();
        }
    }

    /**
     * Uses the same class lock as add and remove, so a snapshot is never taken halfway through a
     * change to the list.
     */
    private static synchronized <T> List<T> copy(List<T> listeners) {
        return new ArrayList<T>(listeners);
    }
}
