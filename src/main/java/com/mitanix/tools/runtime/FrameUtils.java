/*
 * Detects Google Play services by asking the package manager for the com.google.android.gms
 * package. A NameNotFoundException means the package is not installed, and the outcome is logged
 * before it is returned. Only the package's presence is checked, not its version or whether it is
 * enabled.
 */
package com.mitanix.tools.runtime;

import android.content.Context;
import android.content.pm.PackageManager;

import com.mitanix.tools.log.XlcwLog;

/**
 * 运行环境检测
 */
public class FrameUtils {
    private static final String TAG = "FrameUtils";

    /**
     * @return whether the Google Play services package is installed
     */
    public static boolean checkGooglePlayServicesAvailable(Context context) {
        boolean available;
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            available = true;
        } catch (PackageManager.NameNotFoundException e) {
            available = false;
        }
        XlcwLog.protectedI(TAG, "checkGooglePlayServicesAvailable >> " + available);
        return available;
    }
}
