/*
 * Process-wide helpers: a one-time init of AppUtils and a lazily cached channel name, both guarded
 * by double-checked locking on the class with volatile fields.
 */
package com.dratalix.union.util;

import android.app.Application;
import android.text.TextUtils;

public final class SdkHelper {
    private static volatile boolean initialized;

    private static volatile String channelName;

    private SdkHelper() {
    }

    /**
     * 获取渠道代码
     */
    public static String getChannelName() {
        // An empty or null result is not cached, so each call asks AppUtils.getChannel again until
        // it yields a value. A null is returned as an empty string.
        if (TextUtils.isEmpty(channelName)) {
            synchronized (SdkHelper.class) {
                if (TextUtils.isEmpty(channelName)) {
                    channelName = AppUtils.getChannel();
                }
            }
        }
        if (channelName == null) {
            channelName = "";
        }
        return channelName;
    }

    /**
     * 初始化辅助功能类
     */
    public static void init(Application app) {
        // Later calls return at once, so only the first Application passed is ever used.
        if (initialized) {
            return;
        }
        synchronized (SdkHelper.class) {
            if (!initialized) {
                AppUtils.init(app);
                initialized = true;
            }
        }
    }

    public static void log(String msg) {
        DebugLog.log(msg);
    }

    /**
     * 日志输出的回调接口
     */
    public interface LogCallback {
        void debug(String tag, String msg);

        void info(String tag, String msg);

        void warn(String tag, String msg);

        void error(String tag, String msg);
    }

}
