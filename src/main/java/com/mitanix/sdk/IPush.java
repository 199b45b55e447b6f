/*
 * Contract for a push service, started once with the Application and a channel tag.
 */
package com.mitanix.sdk;

import android.app.Application;

/**
 * 推送SDK 接口
 */
public interface IPush {
    void init(Application application, String channelTag);
}
