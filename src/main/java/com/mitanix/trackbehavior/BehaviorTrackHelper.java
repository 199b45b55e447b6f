/*
 * Provides the public entry points for behavior tracking. init logs and stores the settings, and
 * each event method sends one fixed event name through BehaviorControl.report, with an order id
 * only for purchases.
 */
package com.mitanix.trackbehavior;

import android.app.Activity;

import com.mitanix.tools.log.XlcwLog;

public class BehaviorTrackHelper {
    private static final String TAG = "BehaviorTrackHelper";

    public static void init(Activity activity, String url, String accessId, String accessSecret,
                            String superVisionUnique, String platType) {
        // The secret is passed on to BehaviorControl but kept out of the log line.
        XlcwLog.protectedD(TAG, "init >> url:" + url + " accessId:" + accessId
                + " superVisionUnique:" + superVisionUnique + " platType:" + platType);
        BehaviorControl.init(url, accessId, accessSecret, superVisionUnique, platType);
    }

    public static void onRegister() {
        BehaviorControl.report("register", null);
    }

    public static void onLogin() {
        BehaviorControl.report("login", null);
    }

    public static void onEnterGame() {
        BehaviorControl.report("enter_game", null);
    }

    public static void onPurchase(String orderId) {
        BehaviorControl.report("purchase", orderId);
    }
}
