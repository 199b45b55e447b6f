/*
 * Small Android helpers on top of AppConfig: init loads the union settings once, getChannel reads
 * the SQ_CHANNEL key and getDeviceId reads the system ANDROID_ID setting.
 */
package com.dratalix.union.util;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.dratalix.union.settings.AppConfig;

public class AppUtils {

    /**
     * Loads the union settings from the application's assets.
     */
    public static void init(Application app) {
        AppConfig.load(app);
    }

    public static String getChannel() {
        // Null when the key is absent or the config file is missing.
        return AppConfig.getValue("SQ_CHANNEL");
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
