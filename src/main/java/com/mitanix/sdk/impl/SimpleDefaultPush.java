/*
 * Placeholder push that registers nothing. The channelTag is ignored, and the Toast is shown with
 * the Application context, so no activity is needed.
 */
package com.mitanix.sdk.impl;

import android.app.Application;
import android.widget.Toast;

import com.mitanix.sdk.IPush;

/**
 * Fallback IPush that XLPushPlugin installs when PluginFactory supplies no push plugin. It only
 * shows a long Toast confirming that the call arrived.
 */
public class SimpleDefaultPush implements IPush {

    @Override
    public void init(Application application, String channelTag) {
        Toast.makeText(application, "调用[推送初始化]接口成功!", Toast.LENGTH_LONG).show();
    }
}
