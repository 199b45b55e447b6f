/*
 * Wraps an event code as {"event_code": code} and posts it through XlcwAnalytics with type event,
 * so it also gains all the base device fields.
 */
package com.mitanix.analytics;

import android.content.Context;

import com.mitanix.tools.log.XlcwLog;

/**
 * Reports an SDK step, by its event code, to the data URL.
 */
public class XlcwEvent {
    private static final String TAG = "XlcwEvent";

    public static void report(Context context, int code) {
        XlcwLog.protectedD(TAG, "report >> code:" + code);
        XlcwAnalytics.getInstance().post("event", "{\"event_code\":" + code + "}");
    }
}
