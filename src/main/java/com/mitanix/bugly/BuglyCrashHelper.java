/*
 * Starts CrashReport with an app id and tags later crash reports with a user id.
 */
package com.mitanix.bugly;

import android.content.Context;
import android.text.TextUtils;

import com.mitanix.tools.log.XlcwLog;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyCrashHelper {
    private static final String TAG = "BuglyCrashHelper";

    public static void init(Context context, String appId) {
        XlcwLog.protectedD(TAG, "init >> appId:" + appId);
        // Without an app id, crash reporting is never started; the call only logs and returns.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // The application context is passed, so the reporter holds no activity.
        CrashReport.initCrashReport(context.getApplicationContext(), appId, false);
    }

    public static void setBuglyUserId(String id) {
        XlcwLog.protectedD(TAG, "setBuglyUserId >> id:" + id);
        CrashReport.setUserId(id);
    }
}
