/*
 * Forwards the Application lifecycle to the object returned by XLSDK.getInstance, calling super
 * first in each override so framework state is in place before XLSDK sees the event.
 */
package com.mitanix.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

/**
 * 将应用生命周期转发给 XLSDK
 */
public class XLApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before XLSDK is touched, so classes in secondary dex files can be loaded when
        // XLSDK.getInstance runs.
        MultiDex.install(this);
        XLSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XLSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XLSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        XLSDK.getInstance().onAppTerminate();
    }
}
