/*
 * Singleton table from price strings to integer report prices, filled from a JSON object by
 * parsingData and queried by getReportPrice. Entries accumulate across calls: a later parse
 * overwrites matching keys but never removes the others.
 */
package com.mitanix.sdk.data;

import android.text.TextUtils;

import com.mitanix.tools.log.XlcwLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps a price in yuan to the price reported to the event SDKs (Report_Billing_Info).
 */
public class ReportBillingInfo {
    private static final String TAG = "ReportBillingInfo";
    private static ReportBillingInfo instance;

    public static ReportBillingInfo getInstance() {
        if (instance == null) {
            instance = new ReportBillingInfo();
        }
        return instance;
    }

    private final Map<String, Integer> prices = new HashMap<>();

    private ReportBillingInfo() {}

    /**
     * @param json {"6":"1",...}: price in yuan to reported price
     */
    public void parsingData(String json) {
        XlcwLog.privateD(TAG, "parsingData >> json:" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // Text that is not a JSON object throws here, before anything is stored, so the table
            // is left as it was.
            JSONObject jo = new JSONObject(json);
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optInt converts numeric strings, so {"6":"1"} stores 1 under the key 6; a value
                // such as "x" stores 0, which reads the same as an unmapped price.
                prices.put(key, jo.optInt(key));
            }
        } catch (Exception e) {
            XlcwLog.privateE(TAG, "parsingData >> e:" + e);
        }
    }

    public boolean isExistsConfig() {
        return !prices.isEmpty();
    }

    /**
     * The reported price for a price in yuan; 0 when unmapped.
     */
    public int getReportPrice(String price) {
        // Lookup uses the exact string, so "6.0" or "6 " does not match the key "6".
        Integer reportPrice = prices.get(price);
        return reportPrice != null ? reportPrice : 0;
    }
}
