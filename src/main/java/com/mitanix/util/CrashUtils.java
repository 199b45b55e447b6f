/*
 * Installs a default uncaught-exception handler that wraps whichever handler was set before it. On
 * a crash it logs the stack trace and passes it to the game as crash_log in a Bundle with code
 * CODE_UPLOAD_CRASH. It then hands the same exception to the earlier handler.
 */
package com.mitanix.util;

import android.content.Context;
import android.os.Bundle;

import com.mitanix.sdk.XLCode;
import com.mitanix.sdk.XLSDK;
import com.mitanix.tools.log.XlcwLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Hands uncaught exceptions to the game (CODE_UPLOAD_CRASH), then to the previous handler.
 */
public class CrashUtils {
    private static final String TAG = "CrashUtils";

    public static void init(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    StringWriter writer = new StringWriter();
                    throwable.printStackTrace(new PrintWriter(writer));
                    String crashLog = writer.toString();
                    XlcwLog.protectedE(TAG, "uncaughtException >> thread:" + thread.getName() + " " + crashLog);
                    Bundle bundle = new Bundle();
                    bundle.putString("crash_log", crashLog);
                    XLSDK.getInstance().onResult(XLCode.CODE_UPLOAD_CRASH, throwable.toString(), bundle);
                } finally {
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            }
        });
    }
}
