/*
 * Static cache of package facts taken from the Application in init. The getters return the cached
 * values, which are null or 0 until init runs, and calling init again refreshes them.
 */
package com.mitanix.tools.info;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.mitanix.tools.log.XlcwLog;

import java.io.File;

/**
 * The app's package name, version and external files dir, read once by init.
 */
public class AppPackageInfo {
    private static final String TAG = "AppPackageInfo";

    private static Application application;
    private static String packageName;
    private static String versionName;
    private static long versionCode;

    public static void init(Application app) {
        // The Application is kept so that getAppExternalFilesDirPath can ask for the directory on
        // each call.
        application = app;
        packageName = app.getPackageName();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            // PackageInfoCompat gives the long version code on newer platforms and the int code on
            // older ones, so the value has one form everywhere.
            versionCode = PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        XlcwLog.privateD(TAG, "init >> packageName:" + packageName + " versionName:" + versionName + " versionCode:" + versionCode);
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static long getVersionCode() {
        return versionCode;
    }

    /**
     * @return the app's external files dir, or null before init or when there is no external storage
     */
    public static String getAppExternalFilesDirPath() {
        // The directory is not cached; it is requested from the Application on every call.
        File dir = application == null ? null : application.getExternalFilesDir(null);
        return dir == null ? null : dir.getAbsolutePath();
    }
}
