/*
 * Placeholder analytics that shows which call arrived instead of sending any data; the event text
 * passed to gameEvent is ignored.
 */
package com.mitanix.sdk.impl;

import android.app.Activity;
import android.widget.Toast;

import com.mitanix.sdk.IAnalytics;
import com.mitanix.sdk.XLSDK;

/**
 * Fallback IAnalytics that XLAnalyticsPlugin installs when PluginFactory supplies no analytics
 * plugin. Each call only shows a long Toast confirming that the call arrived.
 */
public class SimpleDefaultAnalytics extends IAnalytics {

    private void tip(String msg) {
        // Uses XLSDK's current activity rather than the constructor's, so XLSDK must hold an
        // activity when a call arrives.
        Toast.makeText(XLSDK.getInstance().getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    public SimpleDefaultAnalytics(Activity activity) {
        super(activity);
    }

    @Override
    public void start() {
        tip("调用[统计启动]接口成功!");
    }

    @Override
    public void gameEvent(String event) {
        tip("调用[游戏事件]接口成功!");
    }

    /**
     * No channel app id under this fallback.
     */
    @Override
    public String getSdkAppId() {
        return "";
    }
}
