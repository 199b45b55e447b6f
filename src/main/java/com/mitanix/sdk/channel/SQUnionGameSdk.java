/*
 * Bridges the game-facing XLSDK facade to the SQUnionSdk channel SDK, and mirrors account and
 * purchase events to ReportEvent. initSDK has to run first. It hooks activity lifecycle forwarding
 * into XLSDK, then holds channel initialisation behind the privacy-policy check. Only after the
 * user agrees does initUnionSdk register the listener that turns channel callbacks into XLSDK
 * result codes. Login, logout, payment, extended functions and role reports are forwarded to the
 * channel, with role data read from the shared GameRoleInfo singleton. Shared-preference flags
 * stop a purchase from being reported twice for the same order id, and stop registration from
 * being reported more than once.
 */
package com.mitanix.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dratalix.union.open.bean.PayInfo;
import com.dratalix.union.open.bean.RoleInfo;
import com.dratalix.union.open.game.SQUnionSDKListener;
import com.dratalix.union.open.game.SQUnionSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.mitanix.bugly.BuglyCrashHelper;
import com.mitanix.privacypolicy.PrivacyPolicyCallback;
import com.mitanix.privacypolicy.PrivacyPolicyControl;
import com.mitanix.sdk.ActivityCallbackAdapter;
import com.mitanix.sdk.PayParams;
import com.mitanix.sdk.XLCode;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.data.GameRoleInfo;
import com.mitanix.sdk.data.ReportBillingInfo;
import com.mitanix.tools.data.SharedPreUtils;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.util.OrderInfoJsonData;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers use the single instance from getInstance. It keeps the channel listener so that the
 * lifecycle onDestroy hook can detach the same object later.
 */
public class SQUnionGameSdk {

    /**
     * 事件 key
     */
    interface EventParam {
        /**
         * 事件类型
         */
        String EVENT = "event";

        /**
         * 前端上报事件  级别id
         */
        String EVENT_PARAM_LEVEL_TYPE = "level_type";

        /**
         * 前端上报事件  金额
         */
        String EVENT_PARAM_LEVEL_AMOUNT = "level_amount";

        /**
         * 角色创建类型
         */
        String EVENT_PARAM_ROLE_CREATE_TYPE = "role_create_type";

        /**
         * 前端上报事件  角色id
         */
        String EVENT_PARAM_ROLE_ID = "role_id";

        /**
         * vip 等级事件 vip 等级
         */
        String EVENT_PARAM_VIP_LEVEL = "vip_level";
    }

    /**
     * 事件类型
     */
    interface EventType {
        /**
         * 等级
         */
        String GET_LEVEL = "get_level";

        /**
         * 前端上报事件-创建角色
         */
        String ROLE_CREATE = "role_create";

        /**
         * vip 等级
         */
        String VIP_LEVEL_UP = "vip_levelUp";
    }

    /**
     * In a role_create game event, only a role_create_type equal to this value leads to
     * ReportEvent.onCreateRole. Any other value is ignored without error.
     */
    public static final String ROLE_CREATE_TYPE_VALUE_CREATE_SUCCESS = "1";

    public static final int NEWBIE_TASK_FINISH_ROLE_LEVEL = 10;

    private static final String TAG = "SQUnionGameSdk";

    /**
     * sdk  注册上报  key
     */
    private static final String SP_KEY_REPORT_EVENT_REGISTER = "REPORT_EVENT_REGISTER";

    /**
     * sdk  token key
     */
    private static final String KEY_SDK_TOKEN = "token";
    /**
     * Stored next to the channel token in the gameToken JSON built in onLoginSuccess.
     */
    private static final String KEY_SDK_APP_ID = "sdk_appId";


    /**
     * Created lazily by getInstance. Nothing else in this class assigns it.
     */
    private static SQUnionGameSdk instance;
    /**
     * Stays null until the privacy policy is accepted and initUnionSdk runs. onDestroy detaches it
     * only when it has been set.
     */
    private SQUnionSDKListener listener;
    /**
     * Package-visible and assigned outside this class. When set, its delayDrataLixInit runs on
     * privacy agreement before the channel SDK is initialised. When null, that step is skipped.
     */
    SQApplication sqApplication;

    /**
     * The first call creates the object and later calls return the same one, so the listener and
     * sqApplication set through it are shared by every caller.
     */
    public static SQUnionGameSdk getInstance() {
        if (instance == null) {
            instance = new SQUnionGameSdk();
        }
        return instance;
    }

    /**
     * Registers one listener with the channel SDK and starts its initialisation. Every outcome
     * then arrives asynchronously through the listener methods, which translate them into XLSDK
     * result codes. It is called only from the privacy agree path, so no channel callback can fire
     * before the user accepts.
     */
    private void initUnionSdk(final Activity activity) {

        listener = new SQUnionSDKListener() {
            @Override
            public void onExitSuccess() {
                XlcwLog.protectedD(TAG, "Exit Success >> ");
                Process.killProcess(Process.myPid());
                System.exit(0);
            }

            @Override
            public void onExitFailed() {
                XlcwLog.protectedE(TAG, "Exit Failed >> ");
            }

            @Override
            public void onLoginSuccess(String token) {
                // A channel success with a blank token is downgraded to CODE_LOGIN_FAIL below, so
                // the game never sees a login success without a token.
                XlcwLog.protectedD(TAG, "Login Success token : " + token);
                // An empty token is treated as a failed login, so callers never receive
                // CODE_LOGIN_SUCCESS without a token.
                if (TextUtils.isEmpty(token)) {
                    XLSDK.getInstance().onResult(XLCode.CODE_LOGIN_FAIL, "登陆失败");
                    return;
                }
                // The game receives the channel app id and token together in one string. For app
                // id A and token T, gameToken is a JSON object with sdk_appId A and token T, and
                // gameUid is left empty. If building the JSON throws, a login failure is reported
                // instead.
                JSONObject tokenObj = new JSONObject();
                try {
                    tokenObj.put(KEY_SDK_APP_ID, SQUnionSdk.getInstance().getAppId());
                    tokenObj.put(KEY_SDK_TOKEN, token);

                } catch (JSONException e) {
                    e.printStackTrace();
                    XLSDK.getInstance().onResult(XLCode.CODE_LOGIN_FAIL, "登陆失败");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("gameUid", "");
                bundle.putString("gameToken", tokenObj.toString());
                //登录成功
                XLSDK.getInstance().onResult(XLCode.CODE_LOGIN_SUCCESS, "登陆成功", bundle);
            }

            @Override
            public void onLoginFailed(String msg) {
                XlcwLog.protectedE(TAG, "Login Failed msg : " + msg);
                XLSDK.getInstance().onResult(XLCode.CODE_LOGIN_FAIL, "登陆失败");
            }

            @Override
            public void onLogout() {
                XlcwLog.protectedD(TAG, "Logout Success >> ");
                //登出成功
                XLSDK.getInstance().onResult(XLCode.CODE_LOGOUT_SUCCESS, "退出账号");
            }

            @Override
            public void onLogoutFailed(String msg) {
                XlcwLog.protectedE(TAG, "Logout Failed msg : " + msg);
                //登出失败
                XLSDK.getInstance().onResult(XLCode.CODE_LOGOUT_FAIL, "退出账号");
            }

            @Override
            public void onInitSuccess() {
                XlcwLog.protectedD(TAG, "Init SDK Success >> ");
                XLSDK.getInstance().onResultForOnInitSuccess("SDK初始化成功");

                // Event reporting, crash reporting and the billing-price map are set up only after
                // a successful init, and only after the game has been told init succeeded. After
                // an init failure none of these three steps runs from this class.
                ReportEvent.init(activity);

                //bugly 初始化
                String xlcwBuglyAppId = XLSDK.getInstance().getValueByKey("XL_BUGLY_APPID");
                // The crash-report app id comes from the host configuration key XL_BUGLY_APPID,
                // read through XLSDK.getValueByKey.
                BuglyCrashHelper.init(activity, xlcwBuglyAppId);

                //事件上报 替换价格 点 key
                String reportBillingInfoJsonStr = XLSDK.getInstance().getValueByKey("Report_Billing_Info");
                // The parsed configuration later decides, in reportPurchaseWithConvert, whether a
                // purchase price is remapped before it goes to ReportEvent.
                ReportBillingInfo.getInstance().parsingData(reportBillingInfoJsonStr);
            }

            @Override
            public void onInitFailed(String msg) {
                XlcwLog.protectedE(TAG, "Init SDK Failed msg : " + msg);
                //SDK 初始化失败
                XLSDK.getInstance().onResultForOnInitFail("SDK初始化失败");
            }

            @Override
            public void onSwitchAccount(String msg) {
                // Every channel account switch reaches the game as CODE_SWITCH_SUCCESS. The
                // message text is only logged.
                XlcwLog.protectedD(TAG, "Switch Account msg : " + msg);
                //        通知切换账号
                XLSDK.getInstance().onResult(XLCode.CODE_SWITCH_SUCCESS, "切换账号");
            }

            @Override
            public void onPaySuccess(String msg) {
                XlcwLog.protectedD(TAG, "Pay Success msg : " + msg);
                //        支付成功
                XLSDK.getInstance().onResult(XLCode.CODE_PAY_SUCCESS, "支付成功");
            }

            @Override
            public void onPayFailed(String msg) {
                XlcwLog.protectedE(TAG, "Pay Failed msg : " + msg);
                //        支付失败
                XLSDK.getInstance().onResult(XLCode.CODE_PAY_FAIL, "支付失败");
            }

            @Override
            public void onPayCancel() {
                // A cancelled payment shares CODE_PAY_FAIL with real failures. Only the message
                // text tells them apart.
                XlcwLog.protectedE(TAG, "Pay Cancel >> ");
                //        支付取消
                XLSDK.getInstance().onResult(XLCode.CODE_PAY_FAIL, "支付取消");
            }

            @Override
            public void onOtherResult(int code, String msg, Object data) {
                // Other channel results are only logged. The data object is not passed on to the
                // game.
                XlcwLog.protectedI(TAG, "OnOtherResult i : " + code + ", s : " + msg);
            }
        };
        // The listener passed here is the same object the lifecycle onDestroy hook removes again.
        SQUnionSdk.getInstance().init(activity, listener);

    }

    /**
     * 上报角色信息
     *
     * @param type 上报节点
     */
    private void reportRoleInfo(int type) {
        // Stage codes used by callers in this class are 1 create role, 2 enter game, 3 level up, 5
        // heartbeat and 6 rename. Fields are copied from GameRoleInfo at call time, so the game
        // must update that singleton first. If any getter or setter throws, the fields after it
        // stay unset, but the partly filled RoleInfo is still submitted.
        XlcwLog.protectedD(TAG, "reportRoleInfo type : " + type);
        RoleInfo roleInfo = new RoleInfo();
        try {
            roleInfo.setServerId(GameRoleInfo.getInstance().getServerId());
            roleInfo.setServerName(GameRoleInfo.getInstance().getServerName());
            roleInfo.setRoleId(GameRoleInfo.getInstance().getRoleId());
            roleInfo.setRoleName(GameRoleInfo.getInstance().getRoleName());
            roleInfo.setRoleLevel(GameRoleInfo.getInstance().getRoleLevel());
            roleInfo.setRoleBalance(GameRoleInfo.getInstance().getRoleBalance());
            roleInfo.setCombat(GameRoleInfo.getInstance().getRoleFightValue());
            roleInfo.setFirstAmount(GameRoleInfo.getInstance().getRoleFirstAmount());
            roleInfo.setTotalAmount(GameRoleInfo.getInstance().getRoleTotalAmount());
            roleInfo.setOnlineSecond(GameRoleInfo.getInstance().getRoleOnlineSecond());
            roleInfo.setOnlinedaySecond(GameRoleInfo.getInstance().getRoleOnlineDaySecond());
            roleInfo.setRoleOnlieTime(GameRoleInfo.getInstance().getRoleRoleOnlineTime());

            // Create and level-up times arrive as strings. An empty, null or non-numeric value
            // becomes 0 instead of aborting the report, so "12345" gives 12345 and "" gives 0.
            long roleCreateTime = 0L;
            try {
                roleCreateTime = Long.parseLong(GameRoleInfo.getInstance().getRoleCreateTime());
            } catch (Exception ignored) {

            }
            long roleLevelUpTime = 0L;
            try {
                roleLevelUpTime = Long.parseLong(GameRoleInfo.getInstance().getRoleLevelUpTime());
            } catch (Exception ignored) {

            }
            roleInfo.setRoleCreateTime(roleCreateTime);
            roleInfo.setRoleLevelUpTime(roleLevelUpTime);
            roleInfo.setVip(GameRoleInfo.getInstance().getRoleVipLevel());
            // The profession is always this fixed string, not a value read from GameRoleInfo.
            roleInfo.setRoleProfession("战士");
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            XlcwLog.protectedE(TAG, "reportRoleInfo >> RoleInfo e:" + e);
        }
        // 上报玩家数据，type 为上报节点
        try {
            // Submission errors are caught and posted to the crash reporter, so a channel
            // exception never propagates to the game's caller.
            SQUnionSdk.getInstance().submitRoleInfo(roleInfo, type);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            XlcwLog.protectedE(TAG, "reportRoleInfo >> submitRoleInfo e:" + e);
        }
    }


    /**
     * 渠道扩展功能调用
     *
     * @param funcType 功能类型，渠道不支持时不调用
     */
    public void callFunction(final Activity activity, int funcType) {
        // An unsupported function type returns silently, with no result callback to the game.
        // checkFuncSupport answers the same question as a boolean when the caller needs to know in
        // advance.
        XlcwLog.protectedD(TAG, "callFunction() >>");
        if (!SQUnionSdk.getInstance().isFunctionSupported(funcType)) {
            XlcwLog.markDebugTips(TAG, "渠道不支持funcType:  " + funcType);
            return;
        }
        XlcwLog.protectedD(TAG, "callFunction() >> SQUnionSdk.callFunction");
        SQUnionSdk.getInstance().callFunction(activity, funcType);
    }

    /**
     * 解析游戏端传入的订单信息并上报购买事件
     */
    public void callOrderInfo(Activity activity, String orderInfoJson) {
        // Parses the game's order JSON with Gson, fills defaults for quantity and price, and
        // passes the result to reportPurchaseWithConvert. That method deduplicates by cpOrderId,
        // so repeated calls for the same order are reported once.
        XlcwLog.privateD(TAG, "callOrderInfo >> orderInfoJson:" + orderInfoJson);
        OrderInfoJsonData orderInfoJsonData = null;
        try {
            // Empty or blank text parses to null, and text that is no JSON object throws.
            orderInfoJsonData = new Gson().fromJson(orderInfoJson, OrderInfoJsonData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XlcwLog.privateD(TAG, "callOrderInfo >> orderInfoJsonData:" + orderInfoJsonData);
        String uniqueOrderId = orderInfoJsonData == null ? null : orderInfoJsonData.getCpOrderId();
        // Without a cpOrderId there is no dedup key, so the order is dropped without reporting; so
        // is empty or malformed order info.
        if (TextUtils.isEmpty(uniqueOrderId)) {
            XlcwLog.privateW(TAG, "callOrderInfo >> 缺少订单唯一标识符 uniqueOrderId:" + uniqueOrderId);
            return;
        }
        String productId = orderInfoJsonData.getProduceId();
        String productDesc = orderInfoJsonData.getProduceName();
        String goodsNumber = orderInfoJsonData.getGoodsNumber();
        int productNum;
        try {
            // Quantity falls back to 1 when goodsNumber is empty, null or not an integer. For
            // example "3" gives 3 and "x" gives 1.
            productNum = !TextUtils.isEmpty(goodsNumber) ? Integer.parseInt(goodsNumber) : 1;
        } catch (Exception e) {
            e.printStackTrace();
            productNum = 1;
        }
        String priceStr = orderInfoJsonData.getPrice();
        String price;
        // Integer division truncates, so "699" becomes "6" and "50" becomes "0". A null or
        // non-integer price gives "0".
        try {
            //分转为元
            price = String.valueOf(Integer.parseInt(priceStr) / 100);
        } catch (Exception e) {
            e.printStackTrace();
            price = "0";
        }
        XlcwLog.privateD(TAG, "onPurchase ReportSource: callOrderInfo ");
        reportPurchaseWithConvert(activity, uniqueOrderId, productId, productDesc, productNum, price);
    }

    /**
     * Runs the same support query as callFunction but invokes nothing.
     */
    public boolean checkFuncSupport(int funcType){
        XlcwLog.protectedD(TAG, "checkFuncSupport() >>");
        if (SQUnionSdk.getInstance().isFunctionSupported(funcType)){
            XlcwLog.markDebugTips(TAG, "渠道支持funcType:  " + funcType);
            return true;
        }else {
            XlcwLog.markDebugTips(TAG, "渠道不支持funcType:  " + funcType);
            return false;
        }
    }

    public void createRole() {
        XlcwLog.protectedD(TAG, "createRole >>");
        // Stage 1. GameRoleInfo must already describe the newly created role.
        reportRoleInfo(1);
    }

    public void enterGame() {
        XlcwLog.protectedD(TAG, "enterGame >>");
        //事件上报
        reportRoleInfo(2);
        ReportEvent.onEnterGame();
    }

    public void exit(final Activity activity) {
        XlcwLog.protectedD(TAG, "exit >>");
        try {
            // Only asks the channel to exit. The app ends in onExitSuccess, while onExitFailed
            // only logs and leaves the game running.
            SQUnionSdk.getInstance().exit(activity);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            XlcwLog.protectedE(TAG, "exit >> e:" + e);
        }

    }

    /**
     * 游戏中事件统计接口
     */
    public void gameEvent(String eventJsonStr) {
        // Expected input looks like {"event":"vip_levelUp","vip_level":"5"}, which calls
        // ReportEvent.onVipLevelUp("5"). An unknown event name matches no case and reports
        // nothing. A required key that is missing, or text that is not a JSON object, throws
        // JSONException, which is caught below so that call reports nothing.
        XlcwLog.privateD(TAG, "gameEvent -> jsonData:" + eventJsonStr);
        try {
            JSONObject jsonObject = new JSONObject(eventJsonStr);
            String event = jsonObject.getString(EventParam.EVENT);
            switch (event) {
                case EventType.GET_LEVEL:
                    /**
                     * @param  level_amount 上报事件 金额-->透传即可
                     */
                    String level_amount = jsonObject.getString(EventParam.EVENT_PARAM_LEVEL_AMOUNT);
                    ReportEvent.onUpdateLevel(level_amount);
                    break;
                case EventType.ROLE_CREATE:
                    String role_create_type = jsonObject.getString(EventParam.EVENT_PARAM_ROLE_CREATE_TYPE);
                    // role_id is read only when the type matches, so other create types may omit
                    // it without error.
                    if (role_create_type.equals(ROLE_CREATE_TYPE_VALUE_CREATE_SUCCESS)) {
                        /**
                         * role_id 角色id 这里就透传即可
                         */
                        String role_id = jsonObject.getString(EventParam.EVENT_PARAM_ROLE_ID);
                        ReportEvent.onCreateRole(role_id);
                    }
                    break;
                case EventType.VIP_LEVEL_UP:
                    /**
                     * @param  vip_level 上报事件   vip 等级 -->透传即可
                     */
                    String vip_level = jsonObject.getString(EventParam.EVENT_PARAM_VIP_LEVEL);
                    ReportEvent.onVipLevelUp(vip_level);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化sdk
     *
     * @param activity
     */
    public void initSDK(final Activity activity) {
        // Lifecycle hooks are registered before the privacy check, so they forward to the channel
        // even before it is initialised. Each forward is wrapped so a channel exception is posted
        // to the crash reporter and swallowed. Most hooks use the activity passed to initSDK,
        // captured here.
        XLSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onStart() {
                XlcwLog.protectedD(TAG, "onStart >> ");
                try {
                    SQUnionSdk.getInstance().onStart(activity);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    XlcwLog.protectedE(TAG, "onStart >> e:" + e);
                }
            }

            @Override
            public void onRestart() {
                XlcwLog.protectedD(TAG, "onRestart >> ");
                try {
                    SQUnionSdk.getInstance().onRestart(activity);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    XlcwLog.protectedE(TAG, "onRestart >> e:" + e);
                }

            }

            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                XlcwLog.protectedD(TAG, "onCreate >> ");
                try {
                    // This hook uses its own activity parameter, which shadows the captured one.
                    SQUnionSdk.getInstance().onCreate(activity);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    XlcwLog.protectedE(TAG, "onCreate >> e:" + e);
                }

            }

            @Override
            public void onResume() {
                XlcwLog.protectedD(TAG, "onResume >> ");
                // ReportEvent runs outside the try block, so only the channel call is guarded
                // against exceptions.
                ReportEvent.onResume(activity);
                try {
                    SQUnionSdk.getInstance().onResume(activity);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    XlcwLog.protectedE(TAG, "onResume >> e:" + e);
                }

            }

            @Override
            public void onNewIntent(Intent intent) {
                XlcwLog.protectedD(TAG, "onNewIntent >> ");
                try {
                    SQUnionSdk.getInstance().onNewIntent(intent);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    XlcwLog.protectedE(TAG, "onNewIntent >> e:" + e);
                }

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                XlcwLog.protectedD(TAG, "onActivityResult requestCode : " + requestCode +
                        ", resultCode : " + resultCode);
                try {
                    SQUnionSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    XlcwLog.protectedE(TAG, "onActivityResult >> e:" + e);
                }

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                XlcwLog.protectedD(TAG, "onConfigurationChanged >> ");
                try {
                    SQUnionSdk.getInstance().onConfigurationChanged(newConfig);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    XlcwLog.protectedE(TAG, "onConfigurationChanged >> e:" + e);
                }
            }

            @Override
            public void onBackPressed() {
                XlcwLog.protectedD(TAG, "onBackPressed >> ");
                try {
                    SQUnionSdk.getInstance().onBackPressed();
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    XlcwLog.protectedE(TAG, "onBackPressed >> e:" + e);
                }
            }

            @Override
            public void onPause() {
                XlcwLog.protectedD(TAG, "onPause >> ");
                // As in onResume, ReportEvent is called before the guarded channel call.
                ReportEvent.onPause(activity);
                try {
                    SQUnionSdk.getInstance().onPause(activity);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    XlcwLog.protectedE(TAG, "onPause >> e:" + e);
                }

            }

            @Override
            public void onStop() {
                XlcwLog.protectedD(TAG, "onStop >> ");
                try {
                    SQUnionSdk.getInstance().onStop(activity);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    XlcwLog.protectedE(TAG, "onStop >> e:" + e);
                }

            }

            @Override
            public void onDestroy() {
                XlcwLog.protectedD(TAG, "onDestroy >> ");
                try {
                    SQUnionSdk.getInstance().onDestroy(activity);
                    // A listener exists only if initUnionSdk ran, which means the user accepted
                    // the privacy policy.
                    if (listener != null) {
                        SQUnionSdk.getInstance().removeSDKListener(listener);
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    XlcwLog.protectedE(TAG, "onDestroy >> e:" + e);
                }

            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                XlcwLog.protectedD(TAG, "onRequestPermissionResult requestCode : " + requestCode +
                        ", permissions : " + Arrays.toString(permissions) +
                        ", grantResults :" + Arrays.toString(grantResults));
                try {
                    SQUnionSdk.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    XlcwLog.protectedE(TAG, "onRequestPermissionResult >> e:" + e);
                }

            }

        });

        XlcwLog.protectedD(TAG, "initSDK init >> ");
        // Channel initialisation happens only in agree. disAgree kills the process, so the app
        // cannot keep running without consent.
        PrivacyPolicyControl.checkAuthStatus(activity, new PrivacyPolicyCallback() {
            @Override
            public void agree() {
                if (sqApplication != null) {
                    sqApplication.delayDrataLixInit();
                }
                initUnionSdk(activity);
            }

            @Override
            public void disAgree() {
                //杀死进程
                XlcwLog.privateD(TAG, "showPrivacyDialog setRejectBtnOnClickListener >> onClick");
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        });

    }

    public void login(final Activity activity) {
        XlcwLog.protectedD(TAG, "login() >>");
        // The channel login is posted to the UI thread, so callers may invoke it from any thread.
        // The result comes back through onLoginSuccess or onLoginFailed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XlcwLog.protectedD(TAG, "login() >> SQUnionSdk.login");
                SQUnionSdk.getInstance().login(activity);
            }
        });

    }

    public void logout(final Activity activity) {
        // When the channel lacks the logout function, the call returns with no result callback.
        // Otherwise the outcome arrives through onLogout or onLogoutFailed.
        XlcwLog.protectedD(TAG, "logout() >>");
        // 3: 注销功能
        if (!SQUnionSdk.getInstance().isFunctionSupported(3)) {
            XlcwLog.markDebugTips(TAG, "渠道不支持注销功能");
            return;
        }
        XlcwLog.protectedD(TAG, "logout() >> SQUnionSdk.logout");
        SQUnionSdk.getInstance().logout(activity);
    }

    /**
     * 切换账号 或 重新登录
     */
    public void switchAccount(final Activity activity) {
        // Switching is done by logging out, so it inherits logout's support check. It produces
        // CODE_LOGOUT_SUCCESS unless the channel itself calls onSwitchAccount.
        XlcwLog.protectedD(TAG, "switchAccount() >>");
        logout(activity);
    }

    public void pay(final Activity activity, PayParams params) {
        // params must not be null, because toString is called on it before any other use.
        XlcwLog.protectedD(TAG, "pay() params = " + params.toString());
        final PayInfo payInfo = new PayInfo();
        payInfo.setOrderID(params.getOrderID());// 必选参数
        payInfo.setProductId(params.getProductId()); // 必选参数
        payInfo.setProductName(params.getProductName()); // 必选参数
        payInfo.setProductDesc(params.getProductDesc()); // 必选参数
        // The cast drops any fraction left after multiplying by 100. For example, 6.0 yuan becomes
        // 600.
        payInfo.setPrice((int) (params.getPrice() * 100f)); // 必选参数,充值金额转为分，如6.00元则传600
        payInfo.setExtension(params.getExtension());// 必选参数

        //事件上报
        ReportEvent.onOrder(payInfo.getOrderID(), String.valueOf(params.getPrice()), "CNY");

        // The order event above fires for every payment attempt before the channel UI opens, with
        // the price in yuan and currency CNY. This RoleInfo is filled the same way as in
        // reportRoleInfo, including the fallback to 0 for unparsable times.
        final RoleInfo roleInfo = new RoleInfo();
        try {
            roleInfo.setServerId(GameRoleInfo.getInstance().getServerId());
            roleInfo.setServerName(GameRoleInfo.getInstance().getServerName());
            roleInfo.setRoleId(GameRoleInfo.getInstance().getRoleId());
            roleInfo.setRoleName(GameRoleInfo.getInstance().getRoleName());
            roleInfo.setRoleLevel(GameRoleInfo.getInstance().getRoleLevel());
            roleInfo.setRoleBalance(GameRoleInfo.getInstance().getRoleBalance());
            roleInfo.setCombat(GameRoleInfo.getInstance().getRoleFightValue());
            roleInfo.setFirstAmount(GameRoleInfo.getInstance().getRoleFirstAmount());
            roleInfo.setTotalAmount(GameRoleInfo.getInstance().getRoleTotalAmount());
            roleInfo.setOnlineSecond(GameRoleInfo.getInstance().getRoleOnlineSecond());
            roleInfo.setOnlinedaySecond(GameRoleInfo.getInstance().getRoleOnlineDaySecond());
            roleInfo.setRoleOnlieTime(GameRoleInfo.getInstance().getRoleRoleOnlineTime());

            long roleCreateTime = 0L;
            try {
                roleCreateTime = Long.parseLong(GameRoleInfo.getInstance().getRoleCreateTime());
            } catch (Exception ignored) {

            }
            long roleLevelUpTime = 0L;
            try {
                roleLevelUpTime = Long.parseLong(GameRoleInfo.getInstance().getRoleLevelUpTime());
            } catch (Exception ignored) {

            }
            roleInfo.setRoleCreateTime(roleCreateTime);
            roleInfo.setRoleLevelUpTime(roleLevelUpTime);

            roleInfo.setVip(GameRoleInfo.getInstance().getRoleVipLevel());
            roleInfo.setRoleProfession("战士");
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            XlcwLog.protectedE(TAG, "pay >> RoleInfo e:" + e);
        }

        // Payment is posted to the UI thread. The outcome arrives through onPaySuccess,
        // onPayFailed or onPayCancel. Purchase events are not reported here; they come from
        // callOrderInfo.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                XlcwLog.protectedD(TAG, "pay() payInfo:" + String.valueOf(payInfo) +
                        ", roleInfo:" + String.valueOf(roleInfo));
                SQUnionSdk.getInstance().pay(activity, payInfo, roleInfo);
            }
        });

    }


    /**
     * 事件上报
     *
     * @param uniqueOrderId 订单号
     */
    protected void reportPurchaseWithConvert(Activity activity, String uniqueOrderId, String productId
            , String productDesc
            , int productNum, String price) {
        // The steps run in this order: read the stored flag, report to OrderInfoHelper, report to
        // ReportEvent with either the mapped or the raw price, then store the flag. The flag is
        // written only after the reporting calls, so an exception thrown by them leaves the order
        // unmarked and a later call reports it again.
        XlcwLog.privateD(TAG, "reportPurchaseWithConvert >> uniqueOrderId:" + uniqueOrderId +
                " productId:" + productId +
                " productDesc:" + productDesc +
                " productNum:" + productNum +
                " price:" + price);

        //同一订单只上报一次，已上报的订单号记录在 sp 中
        final String reportedSpKey = "CallOrderInfo_" + uniqueOrderId;
        boolean isReported = SharedPreUtils.getBoolean(activity, reportedSpKey, false);
        if (isReported) {
            XlcwLog.privateW(TAG, "reportPurchaseWithConvert >> 已存在上报记录");
            return;
        }

        // OrderInfoHelper always receives the unmapped price, even when ReportBillingInfo changes
        // the price sent to ReportEvent.
        OrderInfoHelper.reportPurchase("ShenQi"
                , uniqueOrderId //订单号id
                , "仙玉"
                , productId
                , productDesc
                , String.valueOf(productNum)
                , price
                , "¥"
                , "wechat");

        // With a billing configuration, the price string is looked up. A result of 0 or less means
        // no mapping, and ReportEvent is skipped, but the order is still marked as reported so it
        // is not retried.
        if (ReportBillingInfo.getInstance().isExistsConfig()) {
            int reportPrice = ReportBillingInfo.getInstance().getReportPrice(price);
            XlcwLog.privateD(TAG, "reportPurchaseWithConvert -> ReportBillingInfo.isExistsConfig() called~ >> price:" + price +
                    " reportPrice:" + reportPrice);
            //如果没有找到对应的映射时不上报
            if (reportPrice > 0) {
                XlcwLog.privateD(TAG, "reportPurchaseWithConvert -> ReportBillingInfo.getReportPrice() called~ >>");
                //event 事件上报
                ReportEvent.onPurchase(uniqueOrderId, "仙玉"
                        , productId, productDesc
                        , productNum, String.valueOf(reportPrice), "¥", "wechat");
            } else {
                XlcwLog.privateI(TAG, "reportPurchaseWithConvert -> ReportBillingInfo.getReportPrice() called quit~ >>");
            }

            SharedPreUtils.putBoolean(activity, reportedSpKey, true);
            return;
        }
        // Without a configuration, the price from callOrderInfo is reported to ReportEvent
        // unchanged.
        XlcwLog.privateI(TAG, "reportPurchaseWithConvert -> ReportBillingInfo.isExistsConfig() called quit~ >> price:" + price);

        XlcwLog.privateD(TAG, "reportPurchaseWithConvert onPurchase called~ >> price:" + price);
        //event 事件上报
        ReportEvent.onPurchase(uniqueOrderId, "仙玉"
                , productId, productDesc
                , productNum, price, "¥", "wechat");

        SharedPreUtils.putBoolean(activity, reportedSpKey, true);
    }

    /**
     * 游戏等级变化
     */
    public void roleLevelUpgrade() {
        XlcwLog.protectedD(TAG, "roleLevelUpgrade >>");
        // Stage 3. The new level must already be in GameRoleInfo.
        reportRoleInfo(3);
    }

    /**
     * 游戏角色改名
     */
    public void roleRename() {
        XlcwLog.protectedD(TAG, "roleRename >>");
        // Stage 6. The new name must already be in GameRoleInfo.
        reportRoleInfo(6);
    }

    /**
     * 角色心跳
     */
    public void roleHeartBeat() {
        XlcwLog.protectedD(TAG, "roleHeartBeat >>");
        // Stage 5. Each call submits the full current role snapshot.
        reportRoleInfo(5);
    }

    public void tokenVerify(Activity activity,String tokenVerifyJson) {
        try {
            // Missing keys default to false or "". openid and isNewAccount are only logged. Text
            // that is not a JSON object is caught below, and then neither event is reported.
            JSONObject jsonObject = new JSONObject(tokenVerifyJson);

            boolean isSuccess = jsonObject.optBoolean("isSuccess",false);

            boolean isNewAccount = jsonObject.optBoolean("isNewAccount",false);
            String openId = jsonObject.optString("openid","");
            XlcwLog.privateD(TAG, "tokenVerify 切换账号 >> isSuccess:" + isSuccess+
                    " isNewAccount:" + isNewAccount+
                    " openId:" + openId);

            //判断注册事件是否上报过
            boolean isFirstRegisterEvent  =  SharedPreUtils.getBoolean(activity, SP_KEY_REPORT_EVENT_REGISTER,true);

            // The stored flag defaults to true, meaning registration has not been reported yet. It
            // is cleared before onRegister runs, so registration is reported at most once while
            // the stored value survives. Login is reported afterwards for any parseable input,
            // even when isSuccess is false.
            if (isSuccess){
                if (isFirstRegisterEvent){
                    //没有上报注册事件
                    SharedPreUtils.putBoolean(activity, SP_KEY_REPORT_EVENT_REGISTER,false);

                    ReportEvent.onRegister(ReportEvent.getUserUniqueId());
                }
            }

            //事件上报
            ReportEvent.onLogin(ReportEvent.getUserUniqueId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
