/*
 * Logging front end: every public method maps to one Android priority and funnels into log, which
 * prints to logcat and adds the same line to LogArchive's buffer. The private, protected and
 * public prefixes differ only in name, since each writes to both outputs at the chosen level.
 * Methods without a tag argument use "XlcwLog".
 */
package com.mitanix.tools.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * 日志工具: every line goes to android.util.Log and to LogArchive.
 */
public class XlcwLog {
    private static final String TAG = "XlcwLog";

    private static void log(int priority, String tag, String msg) {
        // String.valueOf turns a null message into "null" for Log.println. LogArchive gets the raw
        // msg, which its string concatenation also renders as "null".
        Log.println(priority, tag, String.valueOf(msg));
        LogArchive.add(priority, tag, msg);
    }

    public static void privateV(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void privateD(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void privateI(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void privateW(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void privateE(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void protectedV(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void protectedD(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void protectedD(String msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void protectedI(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void protectedI(String msg) {
        log(Log.INFO, TAG, msg);
    }

    public static void protectedW(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void protectedE(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void publicD(String msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void publicE(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /**
     * A warning framed so that it stands out in the log.
     */
    public static void markDebugTips(String tag, String msg) {
        // The message is wrapped in fixed markers and logged at WARN.
        log(Log.WARN, tag, "[!!!] ==================== " + msg + " ==================== [!!!]");
    }

    /**
     * Shows msg as a short Toast, posted to the main thread.
     */
    public static void publicToast(final Context context, final String msg) {
        // The message is logged at once on the calling thread. The Toast is built later on the
        // main looper, since a Toast needs a thread with a Looper.
        log(Log.INFO, TAG, "publicToast >> " + msg);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
