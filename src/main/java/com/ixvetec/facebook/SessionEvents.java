package com.ixvetec.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the listeners of Facebook sign-in and sign-out, and the methods that tell them.
 */
public class SessionEvents {

    private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();
    private static final List<LogoutListener> logoutListeners = new ArrayList<LogoutListener>();

    private SessionEvents() {
    }

    public interface AuthListener {
        void onAuthSucceed(Bundle values);

        void onAuthFail(String error);
    }

    public interface LogoutListener {
        void onLogoutBegin();

        void onLogoutFinish();
    }

    public static synchronized void addAuthListener(AuthListener listener) {
        if (!authListeners.contains(listener)) {
            authListeners.add(listener);
        }
    }

    public static synchronized void removeAuthListener(AuthListener listener) {
        authListeners.remove(listener);
    }

    public static synchronized void addLogoutListener(LogoutListener listener) {
        if (!logoutListeners.contains(listener)) {
            logoutListeners.add(listener);
        }
    }

    public static synchronized void removeLogoutListener(LogoutListener listener) {
        logoutListeners.remove(listener);
    }

    public static void onLoginSuccess(Bundle values) {
        for (AuthListener listener : authListenersCopy()) {
            listener.onAuthSucceed(values);
        }
    }

    public static void onLoginError(String error) {
        for (AuthListener listener : authListenersCopy()) {
            listener.onAuthFail(error);
        }
    }

    public static void onLogoutBegin() {
        for (LogoutListener listener : logoutListenersCopy()) {
            listener.onLogoutBegin();
        }
    }

    public static void onLogoutFinish() {
        for (LogoutListener listener : logoutListenersCopy()) {
            listener.onLogoutFinish();
        }
    }

    // Listeners may unregister while being told, so a copy is walked.
    private static synchronized List<AuthListener> authListenersCopy() {
        return new ArrayList<AuthListener>(authListeners);
    }

    private static synchronized List<LogoutListener> logoutListenersCopy() {
        return new ArrayList<LogoutListener>(logoutListeners);
    }
}
