/*
 * Boolean access to a single private preferences file, xlcw_sp, shared by every caller that passes
 * any Context.
 */
package com.mitanix.tools.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */
public class SharedPreUtils {
    private static final String SP_NAME = "xlcw_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getSp(context).getBoolean(key, def);
    }

    /**
     * @return whether the value was stored
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously and reports whether it succeeded, so the calling thread
        // waits until the write has finished.
        return getSp(context).edit().putBoolean(key, value).commit();
    }
}
