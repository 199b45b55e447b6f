/*
 * Connects the channel's union SDK to the app lifecycle. onProxyCreate initializes the SDK's
 * SdkContext with the Application and registers this object with SQUnionGameSdk, which can later
 * call delayDrataLixInit. The other hooks do nothing.
 */
package com.mitanix.sdk.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dratalix.union.core.SdkContext;
import com.dratalix.union.open.AppForegroundManager;
import com.dratalix.union.util.SdkHelper;
import com.mitanix.sdk.IApplicationListener;
import com.mitanix.tools.log.XlcwLog;

/**
 * Application hook of the union channel, named in the manifest meta-data. The union SDK's helpers
 * start only after the privacy agreement (delayDrataLixInit).
 */
public class SQApplication implements IApplicationListener {
    private static final String TAG = "SQApplication";
    private Application application;

    @Override
    public void onProxyAttachBaseContext(Context base) {}

    @Override
    public void onProxyCreate(Application application) {
        XlcwLog.protectedD(TAG, "onProxyCreate >> ");
        // Kept for delayDrataLixInit, which has no parameter of its own; before onProxyCreate
        // runs, the field is null.
        this.application = application;
        SdkContext.getInstance().init(application);
        SQUnionGameSdk.getInstance().sqApplication = this;
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onTerminate() {}

    public void delayDrataLixInit() {
        XlcwLog.protectedD(TAG, "delayDrataLixInit >> ");
        // The helpers are started here rather than in onProxyCreate, so they stay off until this
        // method is called.
        SdkHelper.init(application);
        AppForegroundManager.getInstance().init(application);
    }
}
