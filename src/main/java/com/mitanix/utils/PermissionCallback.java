/*
 * Reports the result of the SDK's active-permission request to the SDK. It ignores any other
 * request code, and turns the grant results into one success or failure code that goes to
 * XLSDK.onResult with an empty message.
 */
package com.mitanix.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.mitanix.sdk.XLCode;
import com.mitanix.sdk.XLSDK;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.util.PermissionUtil;

/**
 * Turns the answer to PermissionUtil.activePermission's request into OnActivePermissions.
 */
public class PermissionCallback {
    private static final String TAG = "PermissionCallback";

    public static void getPermissions(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PermissionUtil.REQUEST_CODE_ACTIVE) {
            return;
        }
        // Starting from the length check makes an empty result array count as failure, since the
        // loop then never runs. Each result is ANDed in, so {GRANTED, DENIED} gives false and
        // FAILED is sent.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        XlcwLog.protectedD(TAG, "getPermissions >> granted:" + granted);
        XLSDK.getInstance().onResult(granted ? XLCode.CODE_OnActivePermissions_SUCCESS
                : XLCode.CODE_OnActivePermissions_FAILED, "");
    }
}
