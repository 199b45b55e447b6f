/*
 * Singleton that receives Application and Activity lifecycle calls and fans each one out to the
 * listeners registered with it. In onAppAttachBaseContext it loads SDK parameters and meta-data
 * from PluginFactory and builds application listeners from the class names listed in that
 * meta-data. It must run before onAppCreate, because analytics setup reads those parameters.
 * Activity callbacks and result listeners join through the setters, and each dispatch loops over
 * an array copy of its list. Most getters read developInfo and return "", false or "0" when a key
 * is missing, and set-able values override what developInfo holds.
 */
package com.mitanix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.analytics.XlcwEvent;
import com.mitanix.sdk.plugin.XLAnalyticsPlugin;
import com.mitanix.sdk.plugin.XLPayPlugin;
import com.mitanix.sdk.plugin.XLPushPlugin;
import com.mitanix.sdk.plugin.XLSharePlugin;
import com.mitanix.sdk.plugin.XLUserPlugin;
import com.mitanix.tools.data.CheckUtils;
import com.mitanix.tools.info.AppPackageInfo;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.tools.runtime.FrameUtils;
import com.mitanix.util.CrashUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 管理类
 */
public class XLSDK {

    /**
     * Meta-data key whose value is one listener class name; that listener is added after the proxy
     * listeners, so it runs last in every application dispatch.
     */
    private static final String APP_GAME_NAME = "XL_Game_Application";
    /**
     * Meta-data key holding a comma-separated list of listener class names. Empty entries are
     * skipped and entries are not trimmed, so " .Foo" keeps its space, misses the "." prefix rule
     * and fails to load.
     */
    private static final String APP_PROXY_NAME = "XL_APPLICATION_PROXY_NAME";
    /**
     * Prefix for class names that start with ".", so ".Foo" loads as "com.mitanix.sdk.Foo".
     */
    private static final String DEFAULT_PKG_NAME = "com.mitanix.sdk";
    private static final String TAG = "XLSdk";
    /**
     * Created by getInstance on first call and reused after that, so all the state below lives on
     * one object.
     */
    private static XLSDK instance;

    public static XLSDK getInstance() {
        if (instance == null)
            instance = new XLSDK();
        return instance;
    }

    /**
     * Set only by init, so it stays null until init runs.
     */
    private Activity activity;

    private final List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>(
            1);

    /**
     * Override values. "" or null means unset, and the getter then reads developInfo; getConfigUrl
     * derives its fallback on each call and never stores it.
     */
    private String configUrl = "";
    private String channel = "";
    private String cchId = "";
    private String sdkType = "";

    /**
     * Filled by onAppAttachBaseContext from PluginFactory; until then every developInfo-backed
     * getter returns its default.
     */
    private SDKParams developInfo;
    private Bundle metaData;

    private Application application;
    private final List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>(
            2);
    /**
     * Result listeners, called in the order they were registered.
     */
    private final List<IXLSDKListener> listeners = new ArrayList<IXLSDKListener>();

    private XLSDK() {}

    /**
     * Dispatch loops iterate over this copy, so a callback registered during a dispatch leaves the
     * running loop unchanged and only receives later rounds.
     */
    private IActivityCallback[] getActivityCallbackArray() {
        return activityCallbacks.toArray(new IActivityCallback[0]);
    }

    private IApplicationListener[] getApplicationListenerArray() {
        return applicationListeners
                .toArray(new IApplicationListener[0]);
    }

    private IXLSDKListener[] getSDKListenerArray() {
        return listeners.toArray(new IXLSDKListener[0]);
    }

    /**
     * Returns null for a null or empty name and when Class.forName or newInstance throws one of
     * the three caught exceptions, after printing the stack trace. A name starting with "." gets
     * the package prefix first. Callers skip null results.
     */
    private IApplicationListener newApplicationInstance(Application app,
                                                        String clsName) {
        if (clsName == null || SDKTools.isNullOrEmpty(clsName)) {
            return null;
        }
        if (clsName.startsWith(".")) {
            clsName = DEFAULT_PKG_NAME + clsName;
        }
        IApplicationListener result = null;
        try {
            Class<?> cls = Class.forName(clsName);
            result = (IApplicationListener) cls.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按键事件分发
     *
     * @param keyEvent
     */
    public void dispatchKeyEvent(KeyEvent keyEvent) {
        // Every registered callback receives the same event in registration order; this loop does
        // not stop early on behalf of any callback.
        IActivityCallback[] callbacks = this.getActivityCallbackArray();
        if (callbacks.length > 0) {
            for (IActivityCallback callback : callbacks) {
                callback.dispatchKeyEvent(keyEvent);
            }
        }
    }

    public Activity getActivity() {
        return this.activity;
    }

    public Application getApplication() {
        return this.application;
    }

    /**
     * 获取渠道号
     *
     * @return
     */
    public String getCCHID() {

        // The developInfo value is cached into cchId on first read. A later setCCHID overrides it,
        // and setting "" makes the next call read developInfo again.
        if (TextUtils.isEmpty(cchId)) {
            // Returns "" without caching anything, so a later call checks developInfo again.
            if (developInfo == null || !developInfo.contains("CCHId")) {
                return "";
            }
            cchId = developInfo.getString("CCHId");
        }

        return cchId;
    }

    public String getConfigHost() {
        if (this.developInfo == null) {
            return "";
        }
        // A ConfigHost value is used only if CheckUtils.checkLink accepts it; otherwise the host
        // is cut out of ConfigUrl below.
        String configHost =
                this.developInfo.contains("ConfigHost") ? this.developInfo
                        .getString("ConfigHost") : "";
        if (CheckUtils.checkLink(configHost)) {
            return configHost;
        }

        if (this.developInfo != null && this.developInfo.contains("ConfigUrl")) {
            String url = this.developInfo.getString("ConfigUrl");

            if (CheckUtils.checkLink(url)) {

                List<Integer> slash = new ArrayList<Integer>();

                int idx = url.indexOf('/');

                while (idx != -1) {

                    slash.add(idx);

                    idx = url.indexOf('/', idx + 1);
                }

                if (slash.size() > 2) {
                    int pos = slash.get(2);
                    return url.substring(0, pos);
                }
            }
        }
        return "";
    }

    public String getConfigUrl() {

        // A non-empty value from setConfigUrl wins over everything in developInfo.
        if (!TextUtils.isEmpty(configUrl)) {
            return configUrl;
        }

        if (this.developInfo == null) {
            return "";
        }

        String url =
                this.developInfo.contains("ConfigUrl") ? this.developInfo
                        .getString("ConfigUrl") : "";

        // A valid ConfigUrl is returned as it is; otherwise the URL is built from ConfigHost
        // below.
        if (CheckUtils.checkLink(url)) {
            return url;
        }

        if (this.developInfo != null && this.developInfo.contains("ConfigHost")) {
            String configHost = this.developInfo.getString("ConfigHost");
            if (CheckUtils.checkLink(configHost)) {
                if (this.developInfo.contains("ConfigUrlSalt")) {
                    configHost += "/Config/" + "V2";
                } else {
                    configHost += "/Config";
                }
                return configHost;
            }
        }

        return "";
    }

    /**
     * 获取当前渠道号
     *
     * @return
     */
    public String getCurrChannel() {
        // Same caching as getCCHID: the first non-empty developInfo read is kept, and setChannel
        // can replace it.
        if (TextUtils.isEmpty(channel)) {
            if (developInfo == null || !developInfo.contains("Xl_Channel")) {
                return "";
            }
            channel = developInfo.getString("Xl_Channel");
        }
        return channel;
    }

    public String getGameId() {
        if (developInfo != null && developInfo.contains("Xl_Game_Id")) {
            return developInfo.getString("Xl_Game_Id");
        }
        return "";
    }

    public String getGameSecret() {
        if (developInfo != null && developInfo.contains("Xl_Game_Secret")) {
            return developInfo.getString("Xl_Game_Secret");
        }
        return "";
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * 获取当前SDKType
     *
     * @return
     */
    public String getSDKType() {
        // Same caching as getCCHID, and setSDKTYPE can replace the value.
        if (TextUtils.isEmpty(sdkType)) {
            if (developInfo == null || !developInfo.contains("SDKType")) {
                return "";
            }
            sdkType = developInfo.getString("SDKType");
        }
        return sdkType;
    }

    public String getSDKVersionCode() {
        if (developInfo != null && developInfo.contains("XL_SDK_VERSION_CODE"))
            return developInfo.getString("XL_SDK_VERSION_CODE");
        return "";
    }

    /**
     * Returns "" for a missing key or when developInfo is not loaded yet; a found value is also
     * written to the protected debug log.
     */
    public String getValueByKey(String key) {
        String result = "";
        if (developInfo != null && developInfo.contains(key)) {
            result = developInfo.getString(key);
            XlcwLog.protectedD(TAG, "getValueByKey -> key:" + key + " value:" + result);
        }
        return result;
    }

    public String getXLDataArea() {
        if (developInfo != null && developInfo.contains("XL_DATA_AREA")) {
            return developInfo.getString("XL_DATA_AREA");
        }
        return "";
    }

    public String getXLDataUrl() {
        if (developInfo != null && developInfo.contains("XL_DATA_URL")) {
            return developInfo.getString("XL_DATA_URL");
        }
        return "";
    }

    /**
     * Read with getBoolean, so the stored value must be a boolean; false when the key is absent.
     */
    public boolean getXLIsImei() {
        if (developInfo != null && developInfo.contains("XL_DATA_ISIMEI")) {
            return developInfo.getBoolean("XL_DATA_ISIMEI");
        }
        return false;
    }

    /**
     * Stores the activity, then initialises the user, pay, share, analytics and push plugins in
     * that fixed order.
     */
    public void init(Activity activity) {
        this.activity = activity;
        XLUserPlugin.getInstance().init();
        XLPayPlugin.getInstance().init();
        XLSharePlugin.getInstance().init();
        XLAnalyticsPlugin.getInstance().init();
        XLPushPlugin.getInstance().init();
    }

    public boolean isSDKShowSplash() {
        if (developInfo != null && developInfo.contains("XL_SDK_SHOW_SPLASH")) {
            String showSplash = developInfo.getString("XL_SDK_SHOW_SPLASH");
            // Matches "true" in any letter case; any other string, including "1", counts as false.
            return "true".equalsIgnoreCase(showSplash);
        }
        return false;
    }

    /**
     * SDK签名标识，未配置时为"0"
     *
     * @return
     */
    public String isSDKSign() {
        // The default is the string "0", not "", so callers can tell "not configured" apart from
        // an empty value.
        if (developInfo != null && developInfo.contains("XL_SDK_SIGN"))
            return developInfo.getString("XL_SDK_SIGN");
        return "0";
    }

    /**
     * 结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IActivityCallback[] callbacks = this.getActivityCallbackArray();
        if (callbacks.length > 0) {
            for (IActivityCallback callback : callbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onAppAttachBaseContext(Application app, Context base) {

        // Clearing first keeps a repeated attach call from building and dispatching a second set
        // of listeners.
        this.applicationListeners.clear();

        // Plugin info is loaded first, and the parameters and meta-data are then read from the
        // same factory with the same base context.
        PluginFactory.getInstance().loadPluginInfo(base);
        this.developInfo = PluginFactory.getInstance().getSDKParams(base);
        this.metaData = PluginFactory.getInstance().getMetaData(base);

        // Proxy listeners are built in list order, and an entry is dropped when
        // newApplicationInstance returns null. For example, ".A,,.B" yields listeners for
        // com.mitanix.sdk.A and com.mitanix.sdk.B.
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String appClz = metaData.getString(APP_PROXY_NAME);
            String[] appClzArr = appClz.split(",");
            for (String clsName : appClzArr) {
                if (!TextUtils.isEmpty(clsName)) {
                    XlcwLog.protectedD(TAG, "add a new application listener:" + clsName);
                    IApplicationListener listener = newApplicationInstance(app, clsName);
                    if (null != listener) {
                        applicationListeners.add(listener);
                    }
                }
            }
        }

        // The game application listener is appended after all proxy listeners.
        if (metaData.containsKey(APP_GAME_NAME)) {
            String appClz = metaData.getString(APP_GAME_NAME);
            IApplicationListener listener = newApplicationInstance(app, appClz);
            if (null != listener) {
                XlcwLog.protectedD(TAG, "add a game application listener:" + appClz);
                applicationListeners.add(listener);
            }
        }

        // Listeners get onProxyAttachBaseContext only after the whole list is built, so each one
        // is constructed before any of them is called.
        final IApplicationListener[] listeners = getApplicationListenerArray();
        if (listeners.length > 0) {
            for (IApplicationListener listener : listeners) {
                listener.onProxyAttachBaseContext(base);
            }
        }
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        final IApplicationListener[] listeners = getApplicationListenerArray();
        if (listeners.length > 0) {
            for (IApplicationListener listener : listeners) {
                listener.onProxyConfigurationChanged(newConfig);
            }
        }
    }

    public void onAppCreate(Application app) {
        this.application = app;
        // AppPackageInfo must be initialised first because its version name is passed to analytics
        // on the next line.
        AppPackageInfo.init(application);
        // Every value here comes from developInfo, so onAppAttachBaseContext must have run earlier
        // or analytics starts with "" and false.
        XlcwAnalytics.getInstance().init(application, XLSDK.getInstance().getXLDataUrl(),
                XLSDK.getInstance().getGameId(), XLSDK.getInstance().getXLDataArea(),
                XLSDK.getInstance().getCurrChannel(), XLSDK.getInstance().getCCHID(),
                AppPackageInfo.getVersionName(), XLSDK.getInstance().getXLIsImei());
        XlcwEvent.report(application, 10010);
        CrashUtils.init(application);
        FrameUtils.checkGooglePlayServicesAvailable(application);
        // Listeners get onProxyCreate only after analytics, the startup event, crash reporting and
        // the Play Services check are set up.
        final IApplicationListener[] listeners = getApplicationListenerArray();
        if (listeners.length > 0) {
            for (IApplicationListener listener : listeners) {
                listener.onProxyCreate(application);
            }
        }
    }

    /**
     * 退出进程.
     */
    public void onAppTerminate() {
        final IApplicationListener[] listeners = getApplicationListenerArray();
        if (listeners.length > 0) {
            for (IApplicationListener listener : listeners) {
                listener.onTerminate();
            }
        }
    }

    public void onAttachBaseContext(Activity caller, Context base) {
        IActivityCallback[] callbacks = this.getActivityCallbackArray();
        if (callbacks.length > 0) {
            for (IActivityCallback callback : callbacks) {
                callback.onAttachBaseContext(caller, base);
            }
        }
    }

    public void onBackPressed() {
        IActivityCallback[] callbacks = this.getActivityCallbackArray();
        if (callbacks.length > 0) {
            for (IActivityCallback callback : callbacks) {
                callback.onBackPressed();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        IActivityCallback[] callbacks = this.getActivityCallbackArray();
        if (callbacks.length > 0) {
            for (IActivityCallback callback : callbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onCreate(Activity caller, Bundle savedInstanceState) {
        IActivityCallback[] callbacks = this.getActivityCallbackArray();
        if (callbacks.length > 0) {
            for (IActivityCallback callback : callbacks) {
                callback.onCreate(caller, savedInstanceState);
            }
        }
    }

    public void onDestroy() {
        IActivityCallback[] callbacks = this.getActivityCallbackArray();
        if (callbacks.length > 0) {
            for (IActivityCallback callback : callbacks) {
                callback.onDestroy();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        IActivityCallback[] callbacks = this.getActivityCallbackArray();
        if (callbacks.length > 0) {
            for (IActivityCallback callback : callbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onPause() {
        IActivityCallback[] callbacks = this.getActivityCallbackArray();
        if (callbacks.length > 0) {
            for (IActivityCallback callback : callbacks) {
                callback.onPause();
            }
        }
    }

    public void onRequestPermissionResult(final int requestCode,
                                          final String[] permissions, final int[] grantResults) {
        IActivityCallback[] callbacks = this.getActivityCallbackArray();
        if (callbacks.length > 0) {
            for (IActivityCallback callback : callbacks) {
                callback.onRequestPermissionResult(requestCode, permissions,
                        grantResults);
            }
        }
    }

    public void onRestart() {
        IActivityCallback[] callbacks = this.getActivityCallbackArray();
        if (callbacks.length > 0) {
            for (IActivityCallback callback : callbacks) {
                callback.onRestart();
            }
        }
    }

    /**
     * Each listener gets its own new empty Bundle, so one listener's changes to it are not seen by
     * the next.
     */
    public void onResult(int flag, String msg) {
        IXLSDKListener[] callbacks = this.getSDKListenerArray();
        if (callbacks.length > 0) {
            for (IXLSDKListener callback : callbacks) {
                callback.onResult(flag, msg, new Bundle());
            }
        }
    }

    /**
     * All listeners share this one extra instance, so a change made by one listener is visible to
     * the listeners after it.
     */
    public void onResult(int flag, String msg, Bundle extra) {
        IXLSDKListener[] callbacks = this.getSDKListenerArray();
        if (callbacks.length > 0) {
            for (IXLSDKListener callback : callbacks) {
                callback.onResult(flag, msg, extra);
            }
        }
    }

    public void onResultForOnInitFail(String msg) {
        // The caller's msg goes only to the debug tip; listeners always receive the fixed string
        // "A190" with CODE_INIT_FAIL.
        XlcwLog.protectedE(TAG, "onResultForOnInitFail CODE_INIT_FAIL -> msg:A190");
        XlcwLog.markDebugTips(TAG, "渠道SDK初始化失败：" + msg + " 检查网络连通性！未能解决时，请反馈给到平台安卓技术！");
        // Resetting the init state lets a later onResultForOnInitSuccess deliver success again
        // after a failure.
        XLAnalyticsPlugin.getInstance().updateInitState(false);
        XLSDK.getInstance().onResult(XLCode.CODE_INIT_FAIL, "A190");
    }

    public boolean onResultForOnInitSuccess(String msg) {
        XlcwLog.protectedD(TAG, "onResultForOnInitSuccess CODE_INIT_SUCCESS -> msg:" + msg);
        // 保证接入方初始化成功回调
        boolean isInit = XLAnalyticsPlugin.getInstance().getInitState();
        // Success is delivered only while the state is false. A second success without a failure
        // in between returns false and notifies nobody.
        if (!isInit) {
            XLAnalyticsPlugin.getInstance().updateInitState(true);
            XLSDK.getInstance().onResult(XLCode.CODE_INIT_SUCCESS, msg);
            return true;
        }
        return false;
    }

    public void onResume() {
        IActivityCallback[] callbacks = this.getActivityCallbackArray();
        if (callbacks.length > 0) {
            for (IActivityCallback callback : callbacks) {
                callback.onResume();
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        IActivityCallback[] callbacks = this.getActivityCallbackArray();
        if (callbacks.length > 0) {
            for (IActivityCallback callback : callbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    public void onStart() {
        IActivityCallback[] callbacks = this.getActivityCallbackArray();
        if (callbacks.length > 0) {
            for (IActivityCallback callback : callbacks) {
                callback.onStart();
            }
        }
    }

    public void onStop() {
        IActivityCallback[] callbacks = this.getActivityCallbackArray();
        if (callbacks.length > 0) {
            for (IActivityCallback callback : callbacks) {
                callback.onStop();
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        IActivityCallback[] callbacks = this.getActivityCallbackArray();
        if (callbacks.length > 0) {
            for (IActivityCallback callback : callbacks) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }
    }

    public void setActivityCallback(IActivityCallback callback) {
        // Null and duplicates (by equals) are ignored, so a callback registered twice still runs
        // once per dispatch.
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    /**
     * 设置CCHID;
     *
     * @return
     */
    public String setCCHID(String cchId) {
        XlcwLog.protectedI(TAG, "setCCHID() -> developInfo.getCCHID = cchId:" + cchId);
        // Because getCCHID tests with TextUtils.isEmpty, passing null works like "" and brings
        // back the developInfo value on the next read.
        this.cchId = cchId;
        return cchId;
    }

    /**
     * 设置渠道号
     *
     * @param channel
     */
    public String setChannel(String channel) {
        XlcwLog.protectedI(TAG, "setChannel() -> developInfo.getCurrChannel = channel:" + channel);
        // Null or "" makes getCurrChannel read Xl_Channel from developInfo again.
        this.channel = channel;
        return this.channel;
    }

    public String setConfigUrl(String configUrl) {
        XlcwLog.protectedI(TAG, "setConfigUrl() -> configUrl:" + configUrl);
        // Null or "" lets getConfigUrl go back to deriving the URL from ConfigUrl or ConfigHost.
        this.configUrl = configUrl;
        return this.configUrl;
    }

    public void setSDKListener(IXLSDKListener listener) {
        // Null and duplicates are ignored, so each listener receives a result once per onResult
        // call.
        if (!this.listeners.contains(listener) && listener != null) {
            this.listeners.add(listener);
        }
    }

    /**
     * 设置SDKTYPE
     *
     * @param sdkType
     */
    public String setSDKTYPE(String sdkType) {
        XlcwLog.protectedI("XLSDK.setSDKTYPE() -> sdkType:" + sdkType);
        // Null or "" makes getSDKType read SDKType from developInfo again.
        this.sdkType = sdkType;
        return this.sdkType;
    }
    /**
     * Receives a flag from XLCode, a message string and an extra Bundle, which onResult(int,
     * String) sends empty.
     */
    public interface IXLSDKListener {
        void onResult(int flag, String msg, Bundle extra);
    }
}
