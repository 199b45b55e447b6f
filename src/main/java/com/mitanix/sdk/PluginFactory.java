/*
 * Singleton that maps plugin type numbers to class names read from plugin_config.properties and
 * builds plugin instances by reflection, passing each one the activity held by XLSDK.
 * loadPluginInfo must run before initPlugin, because the map starts empty and every lookup then
 * yields null. The factory also hands out the developer_config.properties values wrapped in
 * SDKParams, and the application's manifest meta-data.
 */
package com.mitanix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mitanix.tools.log.XlcwLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the asset configuration and creates the plugin configured for each plugin type.
 */
public class PluginFactory {
    private static final String TAG = "PluginFactory";
    private static PluginFactory instance;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    private Map<String, String> plugins = new HashMap<>();

    private PluginFactory() {}

    /**
     * Reads plugin_config.properties: plugin type to class name.
     */
    public void loadPluginInfo(Context context) {
        Map<String, String> map = SDKTools.getAssetPropConfig(context, "plugin_config.properties");
        // A missing or unreadable file leaves an empty map rather than null, so initPlugin needs
        // no null check.
        plugins = map != null ? map : new HashMap<String, String>();
        XlcwLog.protectedD(TAG, "loadPluginInfo >> plugins:" + plugins);
    }

    public SDKParams getSDKParams(Context context) {
        // SDKParams turns a null map into an empty one, so a missing file yields parameters that
        // contain nothing.
        return new SDKParams(SDKTools.getAssetPropConfig(context, "developer_config.properties"));
    }

    /**
     * The application's meta-data, or an empty Bundle when it has none.
     */
    public Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * Creates the configured class for the type with the XLSDK activity; null when none is
     * configured or it cannot be created.
     */
    public Object initPlugin(int type) {
        // Keys are the decimal text of the type; for example, type 3 looks up the property named
        // 3.
        String clsName = plugins.get(String.valueOf(type));
        if (SDKTools.isNullOrEmpty(clsName)) {
            return null;
        }
        try {
            // The class needs a public constructor that takes one Activity. Any reflection
            // failure, including an exception thrown by that constructor, is logged and yields
            // null.
            return Class.forName(clsName).getConstructor(Activity.class)
                    .newInstance(XLSDK.getInstance().getActivity());
        } catch (Exception e) {
            XlcwLog.protectedE(TAG, "initPlugin >> type:" + type + " class:" + clsName + " e:" + e);
        }
        return null;
    }
}
