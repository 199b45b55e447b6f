// Stand-in for the ByteDance AppLog SDK: prints each call and keeps each reported event
// ({name, params JSON}) in events. No Hume packer writes a channel into this build, so
// getHumeChannel gives "".
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    public static final List<String[]> events = Collections.synchronizedList(new ArrayList<String[]>());
    public static volatile String channel;

    public static void init(Context context, String appId, String appName, String channel) {
        AppLog.channel = channel;
        System.out.println("AppLog init " + appId + " " + appName + " " + channel);
    }

    public static String getHumeChannel(Context context) {
        return "";
    }

    /**
     * Events stay in memory here, unlike the ByteDance AppLog SDK, which queues them for upload.
     */
    public static void onEventV3(String event, JSONObject params) {
        String text = params == null ? "{}" : params.toString();
        System.out.println("AppLog onEventV3 " + event + " " + text);
        events.add(new String[]{event, text});
    }

    public static void onResume(Context context) {
        System.out.println("AppLog onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        System.out.println("AppLog onPause " + context.getClass().getName());
    }
}
