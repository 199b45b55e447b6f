/*
 * Measures features of an activity's display: the cutout, read from the root window insets and
 * stored in the shared ScreenAdapterParams singleton; the status bar height, read from a platform
 * dimension resource; whether a navigation bar takes screen space; and the rotation. The methods
 * share no state except that singleton. getNotchInfo calls init itself before reading the
 * singleton, so its JSON reflects the insets at that moment rather than those of an earlier call.
 */
package com.mitanix.screenadapter;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.mitanix.tools.log.XlcwLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenAdaptation {
    private static final String TAG = "ScreenAdaptation";

    /**
     * Reads the display cutout (Android 9+) into ScreenAdapterParams; the height is the largest
     * safe inset, so it holds in either orientation.
     */
    public static void init(Activity activity) {
        DisplayCutout cutout = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            // When the decor view has no insets yet, cutout stays null and the screen is recorded
            // as having no notch.
            cutout = insets == null ? null : insets.getDisplayCutout();
        }
        int height = 0;
        if (cutout != null) {
            // Example: safe insets top 80, bottom 0, left 0, right 0 give 80; after rotating to
            // landscape the same cutout shows as left 80 and still gives 80.
            height = Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                    Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
        }
        // Written on every call, so a later call that finds no insets overwrites an earlier notch
        // result.
        ScreenAdapterParams.getInstance().set(cutout != null, height);
        XlcwLog.protectedD(TAG, "init >> isNotchScreen:" + (cutout != null) + " notchHeight:" + height);
    }

    public static int getStatusBarHeight(Activity activity) {
        // The dimension is looked up by name in the android package; getIdentifier returns 0 when
        // it does not exist, and 0 is then returned as the height.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the real display is larger than the area the app gets, i.e. a navigation bar
     * takes part of it.
     */
    public static boolean isNavigationBarShow(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // A difference on either axis counts, so a bar at the side in landscape is detected as
        // well as one at the bottom.
        return realSize.x != size.x || realSize.y != size.y;
    }

    /**
     * The Surface.ROTATION_* value of the display (0 to 3).
     */
    public static int getDisplayRotation(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * Returns, for example,
     * {"is_notch_screen":true,"notch_screen_height":80,"status_bar_height":63}.
     */
    public static String getNotchInfo(Activity activity) throws JSONException {
        init(activity);
        JSONObject jo = new JSONObject();
        jo.put("is_notch_screen", ScreenAdapterParams.getInstance().getIsNotchScreen());
        jo.put("notch_screen_height", ScreenAdapterParams.getInstance().getNotchScreenHeight());
        jo.put("status_bar_height", getStatusBarHeight(activity));
        return jo.toString();
    }
}
