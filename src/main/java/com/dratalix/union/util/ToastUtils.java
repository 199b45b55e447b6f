/*
 * Posts each toast request to the main looper, so show works from any thread; the package-private
 * accessors let package code read and replace the one shared Toast.
 */
package com.dratalix.union.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One shared Toast, shown on the main thread.
 */
public class ToastUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    static Toast getToast() {
        return toast;
    }

    static void setToast(Toast t) {
        toast = t;
    }

    public static void show(CharSequence message) {
        mainHandler.post(new ToastRunnable(message, Toast.LENGTH_SHORT));
    }
}
