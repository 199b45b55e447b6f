/*
 * Bridges the SDK to ByteDance's AppLog. init picks a channel and starts AppLog with the
 * application context. The event methods build AppLog v3 event JSON, and onResume and onPause pass
 * the activity lifecycle on.
 */
package com.mitanix.toutiao;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.mitanix.tools.log.XlcwLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards the SDK's events to the ByteDance AppLog SDK.
 */
public class TouTiaoHelper {
    private static final String TAG = "TouTiaoHelper";

    /**
     * The channel is the one the Hume packer wrote into the APK, else cchId.
     */
    public static void init(Activity activity, String appId, String appName, String cchId) {
        String channel = getHumeSDKChannel(activity);
        // An empty or null Hume channel falls back to cchId.
        if (TextUtils.isEmpty(channel)) {
            channel = cchId;
        }
        XlcwLog.protectedD(TAG, "init >> appId:" + appId + " appName:" + appName + " channel:" + channel);
        AppLog.init(activity.getApplicationContext(), appId, appName, channel);
    }

    public static String getHumeSDKChannel(Activity activity) {
        String channel = AppLog.getHumeChannel(activity.getApplicationContext());
        XlcwLog.protectedD(TAG, "getHumeSDKChannel >> " + channel);
        return channel;
    }

    public static void onRegister(String method) {
        XlcwLog.protectedD(TAG, "onRegister >> method:" + method);
        try {
            // Registration is always reported as successful; only the method value varies.
            AppLog.onEventV3("register", new JSONObject().put("method", method).put("is_success", "yes"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when building the JSON fails. The price goes out unchanged as
     * currency_amount, and is_success is always "yes".
     */
    public static boolean onPurchase(String type, String id, String name, int num, int price,
                                     String currency, String payChannel) {
        XlcwLog.protectedD(TAG, "onPurchase >> id:" + id + " num:" + num + " price:" + price);
        try {
            AppLog.onEventV3("purchase", new JSONObject()
                    .put("content_type", type)
                    .put("content_name", name)
                    .put("content_id", id)
                    .put("content_num", num)
                    .put("payment_channel", payChannel)
                    .put("currency", currency)
                    .put("is_success", "yes")
                    .put("currency_amount", price));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Call this and onPause from the host activity's own onResume and onPause so that AppLog sees
     * each foreground period.
     */
    public static void onResume(Activity activity) {
        AppLog.onResume(activity);
    }

    public static void onPause(Activity activity) {
        AppLog.onPause(activity);
    }
}
