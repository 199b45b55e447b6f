/*
 * Holds the behavior-report settings that init stores in static fields. For each event it builds a
 * parameter map, signs it with Md5Encrypt.createSign and the secret, and posts it as JSON on a new
 * thread through HttpUtil. report reads whatever init last stored.
 */
package com.mitanix.trackbehavior;

import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.util.HttpUtil;
import com.mitanix.util.Md5Encrypt;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the behavior report settings and posts one signed event JSON per call.
 */
public class BehaviorControl {
    private static final String TAG = "BehaviorControl";

    private static String reportUrl;
    private static String accessId;
    private static String accessSecret;
    private static String superVisionUnique;
    private static String platType;

    static void init(String url, String id, String secret, String superVision, String plat) {
        reportUrl = url;
        accessId = id;
        accessSecret = secret;
        superVisionUnique = superVision;
        platType = plat;
    }

    /**
     * Posts {access_id, plat_type, super_vision_unique, uuid, event, time, [order_id], sign} on
     * its own thread; the sign is Md5Encrypt.createSign over the other fields with the secret.
     */
    static void report(String event, String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_id", accessId);
        params.put("plat_type", platType);
        params.put("super_vision_unique", superVisionUnique);
        params.put("uuid", XlcwAnalytics.getInstance().getUUID());
        params.put("event", event);
        // Unix time in seconds.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        if (orderId != null) {
            params.put("order_id", orderId);
        }
        // The sign is computed before it is added, so it covers every other field. The keys are
        // sorted as access_id, event, order_id, plat_type, super_vision_unique, time, uuid, and
        // empty or null values are left out.
        params.put("sign", Md5Encrypt.createSign(params, accessSecret));
        final String body = new JSONObject(params).toString();
        // The url and body are fixed before the thread starts, so the request uses the values
        // current at call time.
        final String url = reportUrl;
        new Thread() {
            @Override
            public void run() {
                String result = HttpUtil.HttpPostByJson(url, body);
                XlcwLog.privateD(TAG, "report >> " + body + " result:" + result);
            }
        }.start();
    }
}
