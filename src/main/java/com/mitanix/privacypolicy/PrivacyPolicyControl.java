/*
 * Checks a stored agreement flag and, when it is missing, shows a non-cancelable dialog whose two
 * buttons end in the callback.
 */
package com.mitanix.privacypolicy;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.mitanix.tools.data.SharedPreUtils;
import com.mitanix.tools.log.XlcwLog;

/**
 * Asks once for the privacy agreement; an agree is remembered, a refusal is asked again next time.
 */
public class PrivacyPolicyControl {
    private static final String TAG = "PrivacyPolicyControl";
    private static final String KEY_AGREED = "privacy_policy_agreed";

    public static void checkAuthStatus(final Activity activity, final PrivacyPolicyCallback callback) {
        // A stored agreement answers at once, without any dialog.
        if (SharedPreUtils.getBoolean(activity, KEY_AGREED, false)) {
            XlcwLog.protectedD(TAG, "checkAuthStatus >> agreed before");
            callback.agree();
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.privacy_policy_dialog, null);
        // Not cancelable, so neither back nor an outside tap closes it; only the two buttons end
        // it, each with one callback.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        view.findViewById(R.id.privacy_policy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XlcwLog.protectedD(TAG, "checkAuthStatus >> agree");
                dialog.dismiss();
                // The flag is stored before the callback, so a check started from agree already
                // sees it.
                SharedPreUtils.putBoolean(activity, KEY_AGREED, true);
                callback.agree();
            }
        });
        view.findViewById(R.id.privacy_policy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XlcwLog.protectedD(TAG, "checkAuthStatus >> disAgree");
                dialog.dismiss();
                // Nothing is stored, so the next check shows the dialog again.
                callback.disAgree();
            }
        });
        dialog.show();
    }
}
