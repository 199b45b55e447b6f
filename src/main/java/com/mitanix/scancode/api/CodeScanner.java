/*
 * Entry point for QR scans. It parks the caller's callback in a static field and starts
 * ScanActivity in camera or picture mode; ScanActivity later delivers the decoded text to that
 * callback.
 */
package com.mitanix.scancode.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.mitanix.tools.log.XlcwLog;

/**
 * Starts ScanActivity, which takes a camera picture or a picked image and decodes its QR code.
 */
public class CodeScanner {
    private static final String TAG = "CodeScanner";

    /**
     * Only the latest scan's callback is kept; ScanActivity takes and clears it.
     */
    static ScanResultCallback callback;

    public static void scan(Activity activity, ScanResultCallback cb) {
        XlcwLog.protectedD(TAG, "scan >>");
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            // A device with no camera at all gets null at once, unlike the "" ScanActivity gives
            // when no code is found.
            cb.scanFinish(null);
            return;
        }
        start(activity, cb, ScanActivity.MODE_CAMERA);
    }

    public static void scanPicture(Activity activity, ScanResultCallback cb) {
        XlcwLog.protectedD(TAG, "scanPicture >>");
        start(activity, cb, ScanActivity.MODE_PICTURE);
    }

    private static void start(Activity activity, ScanResultCallback cb, String mode) {
        // A newer scan replaces a pending callback, which is then never called.
        callback = cb;
        activity.startActivity(new Intent(activity, ScanActivity.class).putExtra(ScanActivity.EXTRA_MODE, mode));
    }
}
