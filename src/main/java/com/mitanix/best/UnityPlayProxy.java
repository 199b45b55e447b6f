/*
 * Forwards the host Activity's lifecycle, input, permission and result callbacks to XLSDK, logging
 * each one, and turns a few of them into JSON messages for Unity. The Unity messages
 * (configuration change, low memory, trim memory) go through a SendMsgUnity handle stored
 * statically by install, so install must run before those events for any message to reach Unity.
 * Without a handle, onLowMemory and onTrimMemory return silently, and the configuration report
 * fails inside a catch and is dropped. onCreate sets the NicePlayStrategy listener and then calls
 * XLSDK init before XLSDK onCreate. onDestroy ends the whole process once isGameExit is true.
 */
package com.mitanix.best;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.mitanix.best.oversea.api.unity.SendMsgUnity;
import com.mitanix.screenadapter.ScreenAdaptation;
import com.mitanix.screenadapter.ScreenAdapterParams;
import com.mitanix.sdk.XLSDK;
import com.mitanix.tools.log.LogArchive;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.tools.res.DensityUtils;
import com.mitanix.util.PermissionUtil;
import com.mitanix.utils.PermissionCallback;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayProxy {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static UnityPlayProxy mInstance = null;

    /**
     * This class only reads the flag, in onDestroy; it is protected, so code in the same package
     * or a subclass can set it.
     */
    protected static boolean isGameExit = false;

    public static String TAG = "UnityPlayProxy";

    /**
     * Static, so a handle given to install is shared by every instance and can be set before
     * getInstance is ever called.
     */
    static private SendMsgUnity msgHandle = null;

    public static UnityPlayProxy getInstance() {
        if (mInstance == null) {
            mInstance = new UnityPlayProxy();
        }
        return mInstance;
    }

    //安装
    static public void install(SendMsgUnity sendMsgUnity) {
        // Replaces any earlier handle; passing null turns the Unity messages back off.
        msgHandle = sendMsgUnity;
    }

    //分发按键事件
    public void dispatchKeyEvent(final Activity activity, KeyEvent event) {
        XlcwLog.privateD(TAG, "UnityPlayProxy  dispatchKeyEvent");
        XLSDK.getInstance().dispatchKeyEvent(event);
    }

    //活动结果
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        XlcwLog.privateD(TAG, "UnityPlayProxy onActivityResult requestCode=" + requestCode);
        XLSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    //附加基础
    public void onAttachBaseContext(final Activity activity, Context base) {
        XlcwLog.privateD(TAG, "UnityPlayProxy onAttachBaseContext");
        XLSDK.getInstance().onAttachBaseContext(activity, base);
    }

    //配置改变
    public void onConfigurationChanged(final Activity activity, Configuration newConfig) {
        XlcwLog.privateD(TAG, "UnityPlayProxy onConfigurationChanged");
        XLSDK.getInstance().onConfigurationChanged(newConfig);
        // Runs after XLSDK has seen the new configuration, so Unity gets the screen report last.
        isCallUnityConfigurationChanged(activity, newConfig);
    }

    /**
     * Reads the framework dimension named navigation_bar_height by name and returns 0 when the
     * resource is missing. The value is the bar's nominal size whether or not the bar is currently
     * shown; the separate is_show_navigation_bar field reports visibility.
     */
    private int getNavigationBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Builds a JSON report of display sizes measured in several ways, picks an orientation code
     * and sends both to Unity as OnConfigurationChanged.
     */
    private void isCallUnityConfigurationChanged(final Activity activity, Configuration newConfig) {
        XlcwLog.protectedD(TAG, "isCallUnityConfigurationChanged " +
                        "newConfig.screenHeightDp:" + newConfig.screenHeightDp + " " +
                        "newConfig.screenWidthDp:" + newConfig.screenWidthDp + " " +
                        "newConfig.densityDpi:" + newConfig.densityDpi + " " +
                        "newConfig.smallestScreenWidthDp:" + newConfig.smallestScreenWidthDp + " " +
                        "newConfig.orientation:" + newConfig.orientation + " " +
                        "newConfig:" + newConfig
        );

        // Called before the ScreenAdaptation and ScreenAdapterParams readings below.
        ScreenAdaptation.init(activity);

        // Converts the configuration's dp sizes to pixels with this activity's density.
        int screen_width = DensityUtils.dip2px(activity, newConfig.screenWidthDp);
        int screen_height = DensityUtils.dip2px(activity, newConfig.screenHeightDp);

        XlcwLog.protectedD(TAG, "isCallUnityConfigurationChanged CallUnity " +
                "screenWidth:" + screen_width + " " +
                "screenHeight:" + screen_height);

        // Real metrics cover the whole physical display, including areas used by system bars.
        DisplayMetrics realMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        int real_display_width = realMetrics.widthPixels;
        int real_display_height = realMetrics.heightPixels;

        // getMetrics and getSize can leave out system decoration areas, so these values can be
        // smaller than the real ones.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int display_width = displayMetrics.widthPixels;
        int display_height = displayMetrics.heightPixels;

        Point subjectSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(subjectSize);
        int subject_width = subjectSize.x;
        int subject_height = subjectSize.y;

        // 屏幕大小
        JSONObject info = new JSONObject();
        // If any put fails, the trace is printed and whatever was already added is still sent.
        try {
            info.put("real_display_width", real_display_width);
            info.put("real_display_height", real_display_height);
            info.put("display_width", display_width);
            info.put("display_height", display_height);
            info.put("subject_width", subject_width);
            info.put("subject_height", subject_height);
            info.put("screen_width", screen_width);
            info.put("screen_height", screen_height);
            info.put("status_bar_height", ScreenAdaptation.getStatusBarHeight(activity));
            info.put("is_show_navigation_bar", ScreenAdaptation.isNavigationBarShow(activity));
            info.put("navigation_bar_height", getNavigationBarHeight(activity));
            info.put("is_notch_screen", ScreenAdapterParams.getInstance().getIsNotchScreen());
            info.put("notch_screen_height", ScreenAdapterParams.getInstance().getNotchScreenHeight());
            info.put("display_rotation", ScreenAdaptation.getDisplayRotation(activity));
            info.put("config_info", newConfig.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Width must be strictly greater than height: 800x360 dp is landscape, and a square
        // 600x600 dp counts as portrait.
        boolean isLandScape = false;
        if (newConfig.screenWidthDp > newConfig.screenHeightDp) {
            //横屏
            isLandScape = true;
        } else {
            //竖屏
            isLandScape = false;
        }

        try {
            String jsonData = "";
            // Unity receives 0 for landscape and 1 for portrait.
            int rotation = isLandScape ? 0 : 1;
            // With no handle installed, this line throws NullPointerException, which the catch
            // below drops along with the report.
            jsonData = msgHandle.ToJson("OnConfigurationChanged", rotation, info.toString());
            msgHandle.CallUnity(jsonData);
            // Only the log level differs by orientation: info for landscape, verbose for portrait.
            if (isLandScape) {
                XlcwLog.protectedI(TAG, "isCallUnityConfigurationChanged CallUnity jsonData:" + jsonData);
            } else {
                XlcwLog.protectedV(TAG, "isCallUnityConfigurationChanged CallUnity jsonData:" + jsonData);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    //创建
    public void onCreate(final Activity activity, Bundle savedInstanceState) {
        XlcwLog.privateD(TAG, "UnityPlayProxy onCreate");

        // The listener is set before XLSDK is initialised, and init runs before XLSDK onCreate.
        NicePlayStrategy.getInstance().setListener(activity, savedInstanceState);

        XLSDK.getInstance().init(activity);
        XLSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    //毁灭
    public void onDestroy(final Activity activity) {
        XlcwLog.privateD(TAG, "UnityPlayProxy onDestroy isGameExit=" + isGameExit);
        // XLSDK gets its onDestroy before the process may be ended below.
        XLSDK.getInstance().onDestroy();

        if (isGameExit) {
            // Only when isGameExit is true: the process is killed so the game does not stay
            // resident after the Activity is destroyed.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    //低的内存
    public void onLowMemory() {
        XlcwLog.privateD(TAG, "UnityPlayProxy onLowMemory");
        if (msgHandle == null)
            return;
        // This overload takes no info payload; the value 0 is sent as the second argument.
        String jsonData = msgHandle.ToJson("OnLowMemory", 0);
        msgHandle.CallUnity(jsonData);
    }

    //新意图
    public void onNewIntent(final Activity activity, Intent intent) {
        XlcwLog.privateD(TAG, "UnityPlayProxy onNewIntent");
        XLSDK.getInstance().onNewIntent(intent);
    }

    //暂停
    public void onPause(final Activity activity) {
        XlcwLog.privateD(TAG, "UnityPlayProxy onPause");
        XLSDK.getInstance().onPause();
        //记录暂停日志
        LogArchive.onPause();
    }

    //要求授权结果
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        XlcwLog.privateD(TAG, "UnityPlayProxy onRequestPermissionResult requestCode:" + requestCode + " permissions:" + Arrays.toString(permissions) + " grantResults:" + Arrays.toString(grantResults));
        //通知sdk权限结果
        XLSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);

        //授权回掉
        PermissionCallback.getPermissions(activity, requestCode, permissions, grantResults);

        //自定义权限授权
        PermissionUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    //重新开始
    public void onRestart(final Activity activity) {
        XlcwLog.privateD(TAG, "UnityPlayProxy onRestart");
        XLSDK.getInstance().onRestart();
    }

    //恢复
    public void onResume(final Activity activity) {
        XlcwLog.privateD(TAG, "UnityPlayProxy onResume");
        XLSDK.getInstance().onResume();
    }

    //开始
    public void onStart(final Activity activity) {
        XlcwLog.privateD(TAG, "UnityPlayProxy onStart");
        XLSDK.getInstance().onStart();
    }

    //停止
    public void onStop(final Activity activity) {
        XlcwLog.privateD(TAG, "UnityPlayProxy onStop");
        XLSDK.getInstance().onStop();
    }

    //内存修剪
    public void onTrimMemory(int level) {
        XlcwLog.privateD(TAG, "UnityPlayProxy onTrimMemory");
        JSONObject info = new JSONObject();
        try {
            // The level is stored as a string, so 15 is sent as "15". The JSON is built before the
            // handle check and is thrown away when no handle is installed.
            info.put("level", "" + level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (msgHandle == null)
            return;
        String jsonData = msgHandle.ToJson("OnTrimMemory", 0, info.toString());
        msgHandle.CallUnity(jsonData);
    }

    //窗口焦点变化
    public void onWindowFocusChanged(final Activity activity, boolean hasFocus) {
        XlcwLog.privateD(TAG, "UnityPlayProxy onNewIntent");
        // Only XLSDK is told about focus; Unity gets no message.
        XLSDK.getInstance().onWindowFocusChanged(hasFocus);
    }
}
