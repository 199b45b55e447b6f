/*
 * Device lock gate: init marks the helper ready. check, once init has run and the config reports
 * channel_device_lock as 1, shows a non-cancelable dialog whose only button ends the game. check
 * reads the config on every call, so the value current at that moment decides.
 */
package com.mitanix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;

import com.mitanix.sdk.data.InitAllConfigInfo;
import com.mitanix.tools.log.XlcwLog;

/**
 * 设备锁: with the config's channel_device_lock on, check shows a dialog that only closes the game.
 */
public class DeviceLockUtil {
    private static final String TAG = "DeviceLockUtil";

    private static boolean isInit = false;

    public static void init(Activity activity) {
        isInit = true;
        XlcwLog.protectedD(TAG, "init >> channelDeviceLock:" + InitAllConfigInfo.getInstance().getChannelDeviceLock());
    }

    public static void check(final Activity activity) {
        // Before init, or with any value other than 1, check does nothing.
        if (!isInit || InitAllConfigInfo.getInstance().getChannelDeviceLock() != 1) {
            return;
        }
        XlcwLog.protectedW(TAG, "check >> device locked");
        // The dialog is built inside runOnUiThread, so check may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("当前设备已被锁定，无法继续游戏")
                        .setCancelable(false)
                        .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                XlcwLog.protectedD(TAG, "check >> exit game");
                                // Finishes the activity, then ends the process in two ways.
                                activity.finish();
                                Process.killProcess(Process.myPid());
                                System.exit(0);
                            }
                        })
                        .show();
            }
        });
    }
}
