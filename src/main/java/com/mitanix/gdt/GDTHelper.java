/*
 * Every method only writes its name and some of its arguments to the log, and none keeps state.
 * getGDTChannel always answers "" and onPurchase always answers false, so callers that branch on
 * them take their empty or not-reported path.
 */
package com.mitanix.gdt;

import android.app.Activity;

import com.mitanix.tools.log.XlcwLog;

/**
 * GDT reporting is not shipped (ReportEvent.hasGDT() is false): these only log.
 */
public class GDTHelper {
    private static final String TAG = "GDTHelper";

    public static void init(Activity activity, String userActionSetId, String appSecretKey, String cchId) {
        // appSecretKey is accepted but not logged.
        XlcwLog.protectedD(TAG, "init >> userActionSetId:" + userActionSetId + " cchId:" + cchId);
    }

    public static String getGDTChannel() {
        XlcwLog.protectedD(TAG, "getGDTChannel");
        return "";
    }

    public static void setUserUniqueId(String userUniqueId) {
        XlcwLog.protectedD(TAG, "setUserUniqueId >> " + userUniqueId);
    }

    public static void onRegister() {
        XlcwLog.protectedD(TAG, "onRegister");
    }

    public static void onLogin() {
        XlcwLog.protectedD(TAG, "onLogin");
    }

    public static void onCreateRole(String roleId) {
        XlcwLog.protectedD(TAG, "onCreateRole >> " + roleId);
    }

    public static void onUpdateLevel(int level) {
        XlcwLog.protectedD(TAG, "onUpdateLevel >> " + level);
    }

    public static void onNewbieTaskFinish() {
        XlcwLog.protectedD(TAG, "onNewbieTaskFinish");
    }

    /**
     * @return false: nothing is reported
     */
    public static boolean onPurchase(String type, String id, String name, int num, int price,
                                     String currency, String payChannel) {
        // Only id, num and price are logged; the other purchase fields are dropped.
        XlcwLog.protectedD(TAG, "onPurchase >> id:" + id + " num:" + num + " price:" + price);
        return false;
    }

    public static void onResume() {
        XlcwLog.protectedD(TAG, "onResume");
    }
}
