/*
 * Forwards account, role, payment and activity lifecycle events to optional tracking SDKs: TouTiao
 * through AppLog, GDT, and the behavior-track SDK. init(Activity) checks which of them are
 * loadable or enabled, keeps the answers in three static flags, and starts each present SDK with
 * keys read from XLSDK's configuration. Every later on* method reads those flags and calls only
 * the matching helpers, so init(Activity) has to run first. Purchases that a helper accepts are
 * also passed to OrderInfoHelper under the channel's name.
 */
package com.mitanix.sdk.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.mitanix.gdt.GDTHelper;
import com.mitanix.sdk.XLSDK;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.toutiao.TouTiaoHelper;
import com.mitanix.trackbehavior.BehaviorControl;
import com.mitanix.trackbehavior.BehaviorTrackHelper;

class ReportEvent {
    private static final String TAG = "ReportEvent";

    /**
     * Key names looked up through XLSDK.getValueByKey; each _OLD key is read only when the
     * matching current TouTiao key gives an empty value.
     */
    interface PlatformConfigKey{
        String TOUTIAO_APP_ID = "TouTiao_App_Id";
        String TOUTIAO_APP_NAME = "TouTiao_App_Name";
        String GDT_USER_ACTION_SET_ID = "GDT_User_Action_Set_Id";
        String GDT_APP_SECRET_KEY = "GDT_App_Secret_Key";

        // 旧版本配置键
        String TOUTIAO_APP_ID_OLD = "Extend1";
        String TOUTIAO_APP_NAME_OLD = "Extend3";
    }


    /**
     * Assigned in init(Activity) and read by every event method; they start false, so events sent
     * before init reach none of the SDKs.
     */
    static boolean hasTouTiao = false;
    static boolean hasGDT = false;
    static boolean hasBehaviorTrack = false;

    static void init(Application application) {

    }

    /**
     * 初始化一些埋点SDK，Activity的init
     * @param activity
     */
    static void init(Activity activity){
        XlcwLog.protectedD(TAG, "init");

        String CCHID = XLSDK.getInstance().getCCHID();
        hasTouTiao = hasTouTiao();
        if (hasTouTiao) {
            String appId = XLSDK.getInstance().getValueByKey(PlatformConfigKey.TOUTIAO_APP_ID);
            // The current key wins; for example, an empty TouTiao_App_Id with a value under
            // Extend1 makes that value appId. When both are empty, the old key's result is passed
            // on as it is.
            if(TextUtils.isEmpty(appId)){
                appId = XLSDK.getInstance().getValueByKey(PlatformConfigKey.TOUTIAO_APP_ID_OLD);
            }
            String appName = XLSDK.getInstance().getValueByKey(PlatformConfigKey.TOUTIAO_APP_NAME);
            if(TextUtils.isEmpty(appName)){
                appName = XLSDK.getInstance().getValueByKey(PlatformConfigKey.TOUTIAO_APP_NAME_OLD);
            }
            TouTiaoHelper.init(activity, appId, appName, CCHID);
        }

        // hasGDT() returns false, so this flag stays false and every GDT branch in this class is
        // skipped.
        hasGDT = hasGDT();
        if (hasGDT) {
            GDTHelper.init(activity,
                    XLSDK.getInstance().getValueByKey(PlatformConfigKey.GDT_USER_ACTION_SET_ID),
                    XLSDK.getInstance().getValueByKey(PlatformConfigKey.GDT_APP_SECRET_KEY), CCHID);
        }

        // This has to follow the hasTouTiao and hasGDT assignments, because
        // getRealSuperVisionUnique reads both flags to choose the value passed below.
        hasBehaviorTrack = hasBehaviorTrack();
        if(hasBehaviorTrack){
            BehaviorTrackHelper.init(activity,
                    XLSDK.getInstance().getValueByKey("Behavior_Report_Url"),
                    XLSDK.getInstance().getValueByKey("Behavior_Access_Id"),
                    XLSDK.getInstance().getValueByKey("Behavior_Access_Secret"),
                    getRealSuperVisionUnique(activity),
                    XLSDK.getInstance().getValueByKey("Behavior_Plat_Type"));
        }

    }

    /**
     * 统一处理super-vision-unique，优先级：埋点TouTiaoSdkChannel>GDTChannel>配置中心Behavior_SuperVision_Unique
     * @param activity
     */
    private static String getRealSuperVisionUnique(Activity activity){
        // The configured value is read first but returned only when no enabled SDK yields a
        // non-empty channel; with TouTiao enabled and a non-empty Hume channel, GDT is not asked.
        String superVisionUnique = XLSDK.getInstance().getValueByKey("Behavior_SuperVision_Unique");
        if(hasTouTiao){
            String touTiaoSdkChannel = TouTiaoHelper.getHumeSDKChannel(activity);
            if(!TextUtils.isEmpty(touTiaoSdkChannel)){
                return touTiaoSdkChannel;
            }
        }

        if(hasGDT){
            String gdtSdkChannel = GDTHelper.getGDTChannel();
            if(!TextUtils.isEmpty(gdtSdkChannel)){
                return gdtSdkChannel;
            }
        }
        return superVisionUnique;
    }

    // 一般情况获取不到用户id，为统一标准，使用空字符串。
    static String getUserUniqueId() {
        String userUniqueId = "";
        XlcwLog.protectedD(TAG, "getUserUniqueId -> userUniqueId:" + userUniqueId);
        return userUniqueId;
    }

    /**
     * Returns false as soon as Class.forName fails for a listed class, catching exceptions and
     * NoClassDefFoundError alike; a null or empty argument counts as success.
     */
    private static boolean isClassRun(Class<?>... classes) {
        if (null != classes && classes.length > 0) {
            try {
                for (Class<?> aClass : classes) {
                    String className = aClass.getName();
                    if (!TextUtils.isEmpty(className)) {
                        Class.forName(className);
                    }
                }
            } catch (Exception e) {
                return false;
            } catch (NoClassDefFoundError ncde) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasTouTiao() {
        boolean has = false;
        // The try also wraps the call because evaluating AppLog.class can itself throw
        // NoClassDefFoundError when the library is absent; either failure leaves has false.
        try {
            has = isClassRun(AppLog.class);
        } catch (Exception ignored) {
        } catch (NoClassDefFoundError ncde) {
        }
        XlcwLog.privateD(TAG, "hasTouTiao -> has:" + has);
        return has;
    }

    private static boolean hasGDT() {
        // 广点通上报未启用
        return false;
    }

    private static boolean hasBehaviorTrack(){
        boolean has = false;
        try {
            has = isClassRun(BehaviorControl.class);
        }catch (Exception ignored){
        }catch (NoClassDefFoundError ncde){
        }
        XlcwLog.privateD(TAG, "hasBehaviorTrack -> has:" + has);
        return has;
    }

    /**
     * userUniqueId is only logged; TouTiao always receives the fixed value "wechat", and the
     * behavior tracker gets no arguments.
     */
    static void onRegister(String userUniqueId) {
        XlcwLog.protectedD(TAG, "onRegister -> userUniqueId:" + userUniqueId);
        if (hasTouTiao) {
            TouTiaoHelper.onRegister("wechat");
        }

        if (hasGDT) {
            GDTHelper.onRegister();
        }

        if(hasBehaviorTrack){
            BehaviorTrackHelper.onRegister();
        }
    }

    /**
     * TouTiao gets no login event here; GDT is given the id before its login call.
     */
    static void onLogin(String userUniqueId) {
        XlcwLog.protectedD(TAG, "onLogin -> userUniqueId:" + userUniqueId);
        if (hasGDT) {
            GDTHelper.setUserUniqueId(userUniqueId);
            GDTHelper.onLogin();
        }

        if(hasBehaviorTrack){
            BehaviorTrackHelper.onLogin();
        }
    }

    static void onCreateRole(String customerRoleId) {
        XlcwLog.protectedD(TAG, "onCreateRole -> roleId:" + customerRoleId);
        if (hasGDT) {
            GDTHelper.onCreateRole(customerRoleId);
        }
    }

    static void onUpdateLevel(String customerRoleLevel) {
        XlcwLog.protectedD(TAG, "onUpdateLevel -> roleLevel:" + customerRoleLevel);
        // Integer.parseInt accepts "35" but not "35.0", "abc" or null; those print a stack trace
        // and return before any report. A level equal to
        // SQUnionGameSdk.NEWBIE_TASK_FINISH_ROLE_LEVEL also fires onNewbieTaskFinish after the
        // level report.
        int roleLevel = 0;
        try {
            roleLevel = Integer.parseInt(customerRoleLevel);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (hasGDT) {
            GDTHelper.onUpdateLevel(roleLevel);
        }

        if(roleLevel == SQUnionGameSdk.NEWBIE_TASK_FINISH_ROLE_LEVEL){
            onNewbieTaskFinish();
        }
    }

    static void onVipLevelUp(String customerRoleVipLevel) {
        // Only logs; no SDK receives the VIP level.
        XlcwLog.protectedD(TAG, "onVipLevelUp -> vipLevel:" + customerRoleVipLevel);
    }

    static void onNewbieTaskFinish() {
        XlcwLog.protectedD(TAG, "onNewbieTaskFinish");
        if (hasGDT) {
            GDTHelper.onNewbieTaskFinish();
        }
    }

    static void onOrder(String orderId, String price, String currency) {
        XlcwLog.protectedD(TAG, "onOrder -> orderId:" + orderId + " price:" + price + " currency:" + currency);
    }

    /**
     * True when amount is at or below the threshold text: amount 6 with "6" gives true, with "5"
     * false. A threshold that is no integer, such as "6.5", prints a stack trace and gives false.
     */
    private static boolean isRemoveLowEnd(int amount, String onPurchaseRemoveLowEndPrice) {
        XlcwLog.protectedD(TAG, "isRemoveLowEnd -> priceInt:" + amount + " onPurchaseRemoveLowEndPrice:" + onPurchaseRemoveLowEndPrice);
        boolean isRemove = false;
        try {
            int price = Integer.parseInt(onPurchaseRemoveLowEndPrice);
            if(amount <= price){
                isRemove = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRemove;
    }

    static void onPurchase(String uniqueOrderId, String productType, String productId, String productName,
                           int productNum, String price, String currency, String payChannel) {
        XlcwLog.protectedD(TAG, "onPurchase -> uniqueOrderId:" + uniqueOrderId + " productType:" + productType
                + " productId:" + productId + " productName:" + productName + " productNum:" + productNum
                + " price:" + price + " currency:" + currency + " payChannel:" + payChannel);

        // priceInt is the whole part of the price: "6" and "6.00" give 6. It stays 0 when price is
        // no number. That value is what both SDKs and the order report receive.
        int priceInt = 0;
        try {
            priceInt = (int) Double.parseDouble(price);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // OrderInfoHelper receives the purchase only when the helper's onPurchase returns true;
        // the price goes in as priceInt, so "6.99" is recorded as "6".
        if (hasTouTiao && TouTiaoHelper.onPurchase(productType, productId, productName, productNum, priceInt, currency, payChannel)) {
            // 充值时：充值掉单补充方案上报渠道
            OrderInfoHelper.reportPurchase("TouTiao", uniqueOrderId, productType, productId,
                    productName, String.valueOf(productNum), String.valueOf(priceInt), currency, payChannel);
        }

        if (hasGDT && GDTHelper.onPurchase(productType, productId, productName, productNum, priceInt, currency, payChannel)) {
            // 充值时：充值掉单补充方案上报渠道
            OrderInfoHelper.reportPurchase("GDT", uniqueOrderId, productType, productId,
                    productName, String.valueOf(productNum), String.valueOf(priceInt), currency, payChannel);
        }

        // Runs whatever price parsing gave, and passes the order id alone.
        if(hasBehaviorTrack){
            BehaviorTrackHelper.onPurchase(uniqueOrderId);
        }
    }

    static void onEnterGame() {
        if(hasBehaviorTrack){
            BehaviorTrackHelper.onEnterGame();
        }
    }

    static void onResume(Activity activity) {
        XlcwLog.protectedD(TAG, "onResume");
        if (hasTouTiao) {
            TouTiaoHelper.onResume(activity);
        }

        // GDT gets resume but no pause; TouTiao gets both.
        if (hasGDT) {
            GDTHelper.onResume();
        }
    }

    static void onPause(Activity activity) {
        XlcwLog.protectedD(TAG, "onPause");
        if (hasTouTiao) {
            TouTiaoHelper.onPause(activity);
        }
    }

}
