/*
 * Defines Application-level hooks, named after the Application methods they stand in for, for
 * channel code that needs the Application before any activity exists.
 */
package com.mitanix.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application events that XLSDK forwards to the classes named in the meta-data.
 */
public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate(Application application);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onTerminate();
}
