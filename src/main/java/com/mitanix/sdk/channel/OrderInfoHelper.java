/*
 * Packs one purchase's details into a JSON object with event_name set to report_purchase and sends
 * it as a game event through XlcwAnalytics.gameEvent. Every value is passed on as the caller's
 * string, so price and product_num are neither parsed nor checked here.
 */
package com.mitanix.sdk.channel;

import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.tools.log.XlcwLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a purchase handed to an ad platform to the data URL as its own event, so that dropped
 * payments can be matched later.
 */
public class OrderInfoHelper {
    private static final String TAG = "OrderInfoHelper";

    public static void reportPurchase(String platform, String orderId, String productType, String productId,
                                      String productName, String productNum, String price, String currency,
                                      String payChannel) {
        XlcwLog.protectedD(TAG, "reportPurchase >> platform:" + platform + " orderId:" + orderId + " price:" + price);
        try {
            // JSONObject.put removes a key whose value is null, so a null argument leaves its
            // field out of the event instead of sending a null.
            JSONObject jo = new JSONObject()
                    .put("event_name", "report_purchase")
                    .put("platform", platform)
                    .put("order_id", orderId)
                    .put("product_type", productType)
                    .put("product_id", productId)
                    .put("product_name", productName)
                    .put("product_num", productNum)
                    .put("price", price)
                    .put("currency", currency)
                    .put("pay_channel", payChannel);
            // The event is sent as JSON text, the same form that gameEvent takes from other
            // callers.
            XlcwAnalytics.getInstance().gameEvent(jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
