/*
 * Application class that installs multidex support and adds no startup work of its own.
 */
package com.teldetro.albaniatv;

import androidx.multidex.MultiDexApplication;

public class ApplicationClass extends MultiDexApplication {
    private static final String ONESIGNAL_APP_ID = "";

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
