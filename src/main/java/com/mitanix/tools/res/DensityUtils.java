/*
 * Converts dp to pixels with the display density, rounding half up: 10 dp at density 2.75 gives
 * 28.
 */
package com.mitanix.tools.res;

import android.content.Context;

/**
 * 屏幕密度工具类
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
