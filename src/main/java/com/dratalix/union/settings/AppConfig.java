/*
 * Reads squnion_config.properties from assets once into static state and serves it. It keeps raw
 * values by key, plus two comma-separated URL lists that are split at load time. Every getter
 * calls ensureLoaded first, so a read before AppUtils.init still loads, using whatever context
 * SdkContext holds at that moment. If the file is missing or unreadable, the map is empty, every
 * key reads as null and both lists are empty.
 */
package com.dratalix.union.settings;

import android.content.Context;

import com.dratalix.union.core.SdkContext;
import com.dratalix.union.util.AssetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The union SDK's settings from assets/squnion_config.properties.
 */
public class AppConfig {
    private static final String FILE = "squnion_config.properties";
    /**
     * Null until load runs; load returns early once this is set, so the file is read at most once
     * per process.
     */
    private static Map<String, String> values;
    private static List<String> apiUrls;
    private static List<String> hostUrls;

    public static synchronized void load(Context context) {
        if (values != null) {
            return;
        }
        Map<String, String> map = AssetUtils.readAssetProperties(context, FILE);
        // An empty map instead of null keeps values non-null, so a missing file is not read again
        // and getValue does not fail.
        values = map != null ? map : new HashMap<>();
        apiUrls = split(values.get("SQ_API_URLS"));
        hostUrls = split(values.get("SQ_HOST_URLS"));
    }

    private static List<String> split(String v) {
        List<String> list = new ArrayList<>();
        if (!AssetUtils.isBlank(v)) {
            // Entries are trimmed and kept in order. String.split drops trailing empty entries, so
            // " a , b," gives [a, b], while "a,,b" keeps an empty middle entry.
            for (String s : v.split(",")) {
                list.add(s.trim());
            }
        }
        return list;
    }

    private static void ensureLoaded() {
        if (values == null) {
            load(SdkContext.getInstance().getContext());
        }
    }

    public static String getValue(String key) {
        ensureLoaded();
        return values.get(key);
    }

    /**
     * The configured API URLs; the list is the kept one, so callers may drop a failing URL.
     */
    public static List<String> getApiUrls() {
        ensureLoaded();
        return apiUrls;
    }

    public static List<String> getHostUrls() {
        ensureLoaded();
        return hostUrls;
    }

    /**
     * The text for the SDK's own error codes: -4 network failure, -5 an unreadable answer.
     */
    public static String getErrorMessage(int code) {
        // Any other code falls to a text carrying the number; for example, 7 gives "未知错误(7)".
        switch (code) {
            case -4:
                return "网络请求失败";
            case -5:
                return "服务器数据异常";
            default:
                return "未知错误(" + code + ")";
        }
    }
}
