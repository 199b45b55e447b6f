/*
 * Shows a toast through one shared Toast held by ToastUtils. The first run creates it with the SDK
 * context; later runs replace its text and duration, so messages don't stack.
 */
package com.dratalix.union.util;

import android.widget.Toast;

import com.dratalix.union.core.SdkContext;

final class ToastRunnable implements Runnable {

    final CharSequence message;

    final int duration;

    ToastRunnable(CharSequence message, int duration) {
        this.message = message;
        this.duration = duration;
    }

    /**
     * Toast.makeText needs a thread with a Looper, so this must run on one, such as the main
     * thread.
     */
    public void run() {
        if (ToastUtils.getToast() == null) {
            ToastUtils.setToast(Toast.makeText(SdkContext.getInstance().getContext(), message, duration));
        } else {
            ToastUtils.getToast().setText(message);
            ToastUtils.getToast().setDuration(duration);
        }

        ToastUtils.getToast().show();
    }
}
