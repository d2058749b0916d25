/*
 * Application entry point that applies the shared network configuration once at process start.
 */
package com.ixvetec.build_4527;

import android.app.Application;

import com.ixvetec.util.NetworkConfig;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        NetworkConfig.configure(getApplicationContext());
    }
}
