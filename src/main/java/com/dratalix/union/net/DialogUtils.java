/*
 * showDialog shows the dialog at once and must run on the main thread. It returns a handle whose
 * listener is read only when the button is pressed, so setOnConfirmClickListener may be called
 * after the dialog is shown.
 */
package com.dratalix.union.net;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A message dialog with one button, which cannot be dismissed otherwise.
 */
public class DialogUtils {
    private ConfirmClickListener listener;

    public interface ConfirmClickListener {
        void onConfirm();
    }

    public static DialogUtils showDialog(Activity activity, String msg, String button) {
        final DialogUtils dialog = new DialogUtils();
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(button, (d, which) -> {
                    // With no listener set, the button just closes the dialog.
                    if (dialog.listener != null) {
                        dialog.listener.onConfirm();
                    }
                })
                .create().show();
        return dialog;
    }

    public void setOnConfirmClickListener(ConfirmClickListener listener) {
        this.listener = listener;
    }
}
