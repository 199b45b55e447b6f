/*
 * Connects a Unity game to the XL SDK plugins in both directions. Each underscore method of
 * IGameStrategy logs its input and then forwards it to XLUserPlugin, XLPayPlugin,
 * XLAnalyticsPlugin, XlcwAnalytics, InitAllConfigInfo or a utility class, and many of them also
 * report a numeric event through XlcwEvent. Answers arrive later. setListener registers one XLSDK
 * listener whose onResult switch turns each XLCode into a named Unity callback such as OnInit,
 * OnLogin or OnPay, which MsjToUnity sends. The shared instance needs setConfig first, because
 * many methods read currentActivity and msgHandle. GameRoleInfo carries account, server and login
 * state: _tokenVerify, the login callback and init success write it, and _pay, _createRole and
 * _startGame read it.
 */
package com.mitanix.best;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.analytics.XlcwEvent;
import com.mitanix.best.oversea.api.unity.GameBridge;
import com.mitanix.best.oversea.api.unity.IGameStrategy;
import com.mitanix.best.oversea.api.unity.SendMsgUnity;
import com.mitanix.bugly.BuglyCrashHelper;
import com.mitanix.sdk.ActivityCallbackAdapter;
import com.mitanix.sdk.PayParams;
import com.mitanix.sdk.XLCode;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.data.GameRoleInfo;
import com.mitanix.sdk.data.InitAllConfigInfo;
import com.mitanix.sdk.plugin.XLAnalyticsPlugin;
import com.mitanix.sdk.plugin.XLPayPlugin;
import com.mitanix.sdk.plugin.XLUserPlugin;
import com.mitanix.tools.data.ClipBoardUtils;
import com.mitanix.tools.info.AppPackageInfo;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.tools.runtime.LanguageUtils;
import com.mitanix.util.DeviceLockUtil;
import com.mitanix.util.HttpUtil;
import com.mitanix.util.Md5Encrypt;
import com.mitanix.util.OrderBean;
import com.mitanix.util.PayJsonData;
import com.mitanix.util.PermissionUtil;
import com.mitanix.util.RoleJsonData;
import com.youme.im.IMEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared strategy, reached through getInstance. Its two instance fields stay null until
 * setConfig runs, so any call made earlier passes a null Activity to the utilities and event
 * reporter.
 */
public class NicePlayStrategy implements IGameStrategy {
    static final String TAG ="NicePlayStrategy";
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static NicePlayStrategy nicePlayStrategy = null;

    /**
     * Activity used for clipboard writes, permission requests, toasts, device lock checks and
     * every XlcwEvent report. Only setConfig assigns it.
     */
    private Activity currentActivity;
    /**
     * Sender for Unity messages. setConfig assigns it, and MsjToUnity falls back to
     * GameBridge.getSendMsgUnity when it is still null.
     */
    private SendMsgUnity msgHandle;

    @Override
    public boolean _useSelfSDK() {
        XlcwLog.protectedD(TAG, "_useSelfSDK >>");
        return false;
    }

    @Override
    public void _gameEvent(String eventJson){
        XlcwLog.protectedD(TAG, "_gameEvent >> jsonData:" + eventJson);
        try {
            JSONObject jsonObjectTemp = new JSONObject(eventJson);
            // optBoolean defaults to false, so an event without the key, for example {"name":"x"},
            // takes the XLAnalyticsPlugin path.
            if (jsonObjectTemp.optBoolean("isSelfSDK",false)){
                JSONObject jsonObject = XLUserPlugin.getInstance().getChannelData(jsonObjectTemp);
                XlcwAnalytics.getInstance().gameEvent(jsonObject.toString());
            }else {
                XLAnalyticsPlugin.getInstance().gameEvent(eventJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public String _getSyncSdkInfo(String jsonData){
        XlcwLog.protectedD(TAG, "_getSyncSdkInfo >> jsonData = " + jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String type = jsonObject.optString("type","");
            String params = jsonObject.optString("params","");
            return XLAnalyticsPlugin.getInstance().getSyncSdkInfo(type,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Only writes a debug tip and never blocks anything. _pay calls it after the order has already
     * gone to XLPayPlugin. For example, price 0.0, amount 0 or an empty goodId each trigger the
     * log line.
     */
    private void checkPayParams(float price, int price_gold, String strPayItemId) {
        if (price <= 0 || price_gold <= 0 || TextUtils.isEmpty(strPayItemId)) {
            XlcwLog.markDebugTips(TAG, "_pay [!!!] checkPayParams -> price:" + price + " amount:" + price_gold + " goodId:" + strPayItemId);
        }
    }
    @Override
    public void _checkRealName(){
        XlcwLog.protectedD(TAG, "_checkRealName >>");
        XLUserPlugin.getInstance().checkRealName();
    }
    @Override
    public void _setRealNameMode(int mode){
        XlcwLog.protectedD(TAG, "_setRealNameMode >> mode:" + mode);
        XLUserPlugin.getInstance().setRealNameMode(mode);
    }
    @Override
    public void _realNameAuth(){
        XlcwLog.protectedD(TAG, "_realNameAuth >>");
        XLUserPlugin.getInstance().realNameAuth();
    }
    @Override
    public void _realNameChange(){
        XlcwLog.protectedD(TAG, "_realNameChange >>");
        XLUserPlugin.getInstance().realNameChange();
    }
    @Override
    public void _logout(){
        XlcwLog.protectedD(TAG, "_logout >>");
        XLUserPlugin.getInstance().logout();
    }
    @Override
    public void _userDeletion(){
        XlcwLog.protectedD(TAG, "_userDeletion >>");
        XLUserPlugin.getInstance().userDeletion();
    }
    @Override
    public void _switchUser(){
        XlcwLog.protectedD(TAG, "_switchUser >>");
        XLUserPlugin.getInstance().switchUser();
    }
    @Override
    public boolean _apiAvailable(int apiIndex){
        XlcwLog.protectedD(TAG, "_apiAvailable >> type:" + apiIndex);
        return true;
    }
    @Override
    public boolean _exitDialog(){
        XlcwLog.protectedD(TAG, "_exitDialog >>");
        return XLUserPlugin.getInstance().exitDialog();
    }
    @Override
    public void _killGame(){
        XlcwLog.protectedD(TAG, "_killGame >>");
        _exitDialog();
    }
    @Override
    public void _bindingClient(int type, String jsonString){
        XlcwLog.protectedD(TAG, "_bindingClient >> type:" + type + " jsonString:" + jsonString);
        XLUserPlugin.getInstance().bindingClient(type, jsonString);
    }
    @Override
    public void _writeClipBoard(String cbString){
        XlcwLog.protectedD(TAG, "_writeClipBoard >> text:" + cbString);
        ClipBoardUtils.setPrimaryClip(currentActivity,null,cbString);
    }
    @Override
    public void _closeSocket(){
        XlcwLog.protectedD(TAG, "_closeSocket >>");
        XLUserPlugin.getInstance().closeSocket();
    }
    @Override
    public void _openSocket(){
        XlcwLog.protectedD(TAG, "_openSocket >>");
        XLUserPlugin.getInstance().openSocket();
    }
    @Override
    public void _callFunction(int functionIndex){
        XlcwLog.protectedD(TAG, "_callFunction >>");
        XLUserPlugin.getInstance().callFunction(functionIndex);
    }
    @Override
    public boolean _checkFuncSupport(int functionIndex){
        XlcwLog.protectedD(TAG, "_checkFuncSupport >>");
        return XLUserPlugin.getInstance().checkFuncSupport(functionIndex);
    }
    @Override
    public void _callOrderInfo(String json){
        XlcwLog.protectedD(TAG, "_callOrderInfo >> orderInfoJson:" + json);
        // The order JSON is handed over unparsed. XLPayPlugin decides what fields it needs.
        XLPayPlugin.getInstance().callOrderInfo(json);
    }
    @Override
    public void _flushData(){
        XlcwLog.protectedD(TAG, "_flushData >>");
    }
    @Override
    public void _queryProducts(String jsonString){
        XlcwLog.protectedD(TAG, "_queryProducts >> jsonData:" + jsonString);
        ArrayList<String> products = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key))
                    products.add(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XlcwLog.protectedD(TAG, "_queryProducts >> productIdList:" + products);
        // Runs even after a JSONException. Because the parse fails before any key is added,
        // malformed input queries an empty list. The listener reports the outcome as
        // OnQueryProductsInfo.
        XLPayPlugin.getInstance().queryProducts(products);
    }
    @Override
    public String _getGateWayUrl(){
        // These config getters return whatever InitAllConfigInfo currently holds. Until init or
        // initHost has filled it, the value may be empty.
        String url = InitAllConfigInfo.getInstance().getGateWayUrl();
        XlcwLog.protectedD(TAG, "_getGateWayUrl >> 网关地址 GateWayUrl:" + url);
        return url;
    }
    @Override
    public String _getCustomerServiceUrl(){
        String url =InitAllConfigInfo.getInstance().getCustomerServiceUrl();
        XlcwLog.protectedD(TAG, "_getCustomerServiceUrl -> 客服地址 CustomerServiceUrl:" + url);
        return url;
    }
    @Override
    public String _getFirstOpenServerTime(){
        String firstOpenServerTime =InitAllConfigInfo.getInstance().getFirstOpenServerTime();
        XlcwLog.protectedD(TAG, "_getFirstOpenServerTime >> 首发开服时间 firstOpenServerTime:" + firstOpenServerTime);
        return firstOpenServerTime;
    }
    @Override
    public String _getPayNotifyEnv(){
        String payNotifyEnv =InitAllConfigInfo.getInstance().getPayNotifyEnv();
        XlcwLog.protectedD(TAG, "_getPayNotifyEnv >> 支付通知地址 PayNotifyEnv:" + payNotifyEnv);
        return payNotifyEnv;
    }
    @Override
    public String _getLoginNotice(){
//        获取登录公告
        String url =InitAllConfigInfo.getInstance().getLoginNoticeUrl();
        XlcwLog.protectedD(TAG, "_getLoginNotice >> 登录公告 LoginNoticeUrl:" + url);
        // Every call reports the event again, so calling the getter repeatedly produces repeated
        // reports.
        XlcwEvent.report(currentActivity,10130);
        return url;
    }
    @Override
    public String _getPlayingDownLoadUrl(){
//        获取边玩边下地址
        String url =InitAllConfigInfo.getInstance().getWhilePlayingUrl();
        XlcwLog.protectedD(TAG, "_getPlayingDownLoadUrl >> 边玩边下地址 WhilePlayingUrl:" + url);
        // Same pattern as the login notice getter: read the URL, log it and report an event on
        // every call.
        XlcwEvent.report(currentActivity,10150);
        return url;
    }
    @Override
    public String _getVerUpdateUrl(){
//        获取热更新地址
        String url =InitAllConfigInfo.getInstance().getResUpdateUrl();
        XlcwLog.protectedD(TAG, "_getVerUpdateUrl >> 热更地址 ResUpdateUrl:" + url);
        // The event is reported before the URL is returned, whatever the URL's value.
        XlcwEvent.report(currentActivity,10140);
        return url;
    }
    @Override
    public String _getAppVersionName(){
        String strVersionName = AppPackageInfo.getVersionName();
        XlcwLog.privateD(TAG, "_getAppVersionName >> versionName:" + strVersionName);
        return strVersionName;
    }
    @Override
    public int _getAppVersionCode(){
        int versionCode = -1;
        try{
            // A value that cannot be read leaves -1. The cast keeps only the low 32 bits of the
            // long version code.
            versionCode = (int) AppPackageInfo.getVersionCode();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Logs through privateD, the same level used for the other identifiers in this class.
        XlcwLog.privateD(TAG, "_getAppVersionCode >> versionCode:" + versionCode);
        return versionCode;
    }
    @Override
    public String _getGameId(){
        // Game ID, channel and CCH ID come from XLSDK. _pay sends the same three values as app_id,
        // channel_id and sub_chan_merchant.
        String gameId = XLSDK.getInstance().getGameId();
        XlcwLog.privateD(TAG, "_getGameId >> gameID:" + gameId);
        return gameId;
    }

    @Override
    public String _getChannelId(){
        String channelId = XLSDK.getInstance().getCurrChannel();
        XlcwLog.privateD(TAG, "_getChannelId >> currChannel:" + channelId);
        return channelId;
    }

    @Override
    public String _getCCHId(){
        String cchId = XLSDK.getInstance().getCCHID();
        XlcwLog.privateD(TAG, "_getCCHId >> cchid:" + cchId);
        return cchId;
    }

    @Override
    public void _initConfigOpeInfo(){
        XlcwLog.protectedD(TAG, "_initConfigOpeInfo >>");
        // Only starts the request. The answer comes back through the listener's
        // CODE_CONFIG_OPE_INFO case as OnConfigOpeInfo.
        InitAllConfigInfo.getInstance().initConfigOpeUrl();
    }
    @Override
    public String _getImei(){
        String imei = XlcwAnalytics.getInstance().getImei();
        XlcwLog.privateD(TAG, "_getImei >> imei:" + imei);
        return imei;
    }

    @Override
    public String _getOs(){
        String os = XlcwAnalytics.getInstance().getOS();
        XlcwLog.privateD(TAG, "_getOs >> os:" + os);
        return os;
    }

    @Override
    public String _getDeviceId(){
        // The device ID given to the game is the analytics UUID. Init success copies that same
        // UUID into GameRoleInfo for later use by _pay.
        String uuid = XlcwAnalytics.getInstance().getUUID();
        XlcwLog.privateD(TAG, "_getDeviceId >> uuid:" + uuid);
        return uuid;
    }

    @Override
    public String _getSdkType(){
        String sdkType = XLSDK.getInstance().getSDKType();
        XlcwLog.privateD(TAG, "_getSdkType >> sdkType:" + sdkType);
        return sdkType;
    }

    @Override
    public String _getBaseJson(){
        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject = XLUserPlugin.getInstance().getChannelData(jsonObject);
            jsonObject = XlcwAnalytics.getInstance().getBaseJsonObject(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String baseJson = jsonObject.toString();
        XlcwLog.privateD(TAG, "_getBaseJson >> getBaseJson:" + baseJson);
        return baseJson;
    }

    @Override
    public void _setSendDataTime(int seconds){
        XlcwLog.protectedD(TAG, "_setSendDataTime >> time:" + seconds);
    }
    @Override
    public void _jumpToAppSettingsPage(){
        XlcwLog.protectedD(TAG, "_jumpToAppSettingsPage >>");
        // Opens the system settings page for this app, using currentActivity as the context.
        PermissionUtil.jumpToAppSettingsPage(currentActivity);
    }
    @Override
    public void _requestPermission(String permissions){
        XlcwLog.protectedD(TAG, "_requestPermission >> jsonData:" + permissions);
        PermissionUtil.requestPermission(currentActivity, permissions);
    }
    @Override
    public void _checkPermission(String permissions){
        XlcwLog.protectedD(TAG, "_checkPermission >> jsonData:" + permissions);
        PermissionUtil.checkPermission(currentActivity, permissions);
    }
    @Override
    public void _activePermissions(String permissions){
        XlcwLog.protectedD(TAG, "_activePermissions >> jsonData:" + permissions);
        // Unlike the two methods above, this one goes through XLUserPlugin. Its outcome matches
        // the listener's OnActivePermissions success and failure cases.
        XLUserPlugin.getInstance()._activePermissions(permissions);
    }
    @Override
    public void _setBuglyUserId(String buglyId){
        XlcwLog.protectedD(TAG, "_setBuglyUserId >> buglyUsersId:" + buglyId);
        // Passed straight to the crash helper, which init success sets up with the XL_BUGLY_APPID
        // value.
        BuglyCrashHelper.setBuglyUserId(buglyId);
    }
    @Override
    public void _getMyServerList(String jsonData) {
        XlcwLog.protectedD(TAG, "_getMyServerList >> jsonData =" + jsonData);
        // The listener maps CODE_INIT_MY_SERVER_LIST to OnInitMyServerList, with code 1 when the
        // message is empty.
        XLUserPlugin.getInstance().getMyServerList(jsonData);
    }

    @Override
    public void _getServersList(String jsonData) {
        XlcwLog.protectedD(TAG, "_getServersList >> jsonData = " + jsonData );
        // Counterpart of _getMyServerList. Results arrive as OnInitServerList with the same
        // empty-means-failure rule.
        XLUserPlugin.getInstance().getServersList(jsonData);
    }

    @Override
    public void _onClickUIToSDK(String data){
        XlcwLog.protectedD(TAG, "_onClickUIToSDK >> jsonData:" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            String type = jsonObject.optString("type","");
            String params = jsonObject.optString("params","");
            XLUserPlugin.getInstance().onClickUIToSDK(type,params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void _startLoadingUI(){
        XlcwLog.protectedD(TAG, "_startLoadingUI >>");
        // Starts XLAnalyticsPlugin. The init success case later checks that plugin's state through
        // getInitState.
        XLAnalyticsPlugin.getInstance().start();
    }
    @Override
    public void _initHost(String jsonData){
        XlcwLog.protectedD(TAG, "_initHost >> jsonData:" + jsonData);
//        上报日志
        XlcwEvent.report(currentActivity,10110);
        InitAllConfigInfo.getInstance().initHost(jsonData);
    }
    @Override
    public void _login(){
        XlcwLog.protectedD(TAG, "_login >>");
        XLUserPlugin.getInstance().login();
        XlcwEvent.report(currentActivity,10210);
        DeviceLockUtil.check(currentActivity);
    }
    @Override
    public void _login(String loginData){
        XlcwLog.protectedD(TAG, "_login >> json:" + loginData);
        XLUserPlugin.getInstance().login(loginData);
        XlcwEvent.report(currentActivity,10210);
        DeviceLockUtil.check(currentActivity);
    }
    @Override
    public void _channelGameEvent(String gameData){
        XlcwLog.protectedD(TAG, "_channelGameEvent >> jsonData:" + gameData);
        try {
            XLAnalyticsPlugin.getInstance().channelGameEvent(gameData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void _createRole(String json){
        XlcwLog.protectedD(TAG, "_createRole >> jsonData:" + json);
        XlcwLog.protectedD(TAG, "_createRole >> RoleJsonData:" + RoleJsonData.newBuild(json));
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("serverId",GameRoleInfo.getInstance().getServerId());
            jsonObject.put("serverName",GameRoleInfo.getInstance().getServerName());
            XLUserPlugin.getInstance().createRole(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XlcwEvent.report(currentActivity,10320);
    }
    @Override
    public void _enterServer(String json){
        XlcwLog.protectedD(TAG, "_enterServer >> jsonData:" + json);
        XlcwLog.protectedD(TAG, "_enterServer >> RoleJsonData:" + RoleJsonData.newBuild(json));
        XLUserPlugin.getInstance().enterServer(json);
        XlcwEvent.report(currentActivity,10310);
    }
    @Override
    public void _roleHeartBeat(String json){
        XlcwLog.protectedD(TAG, "_roleHeartBeat >> jsonData:" + json);
        XlcwLog.protectedD(TAG, "_roleHeartBeat >> RoleJsonData:" + RoleJsonData.newBuild(json));
        XLUserPlugin.getInstance().roleHeartBeat(json);
        DeviceLockUtil.check(currentActivity);
    }
    @Override
    public void _roleUpgrade(String json){
        XlcwLog.protectedD(TAG, "_roleUpgrade >> jsonData:" + json);
        XlcwLog.protectedD(TAG, "_roleUpgrade >> RoleJsonData:" + RoleJsonData.newBuild(json));
        // The plugin method is roleGradeUp. The input JSON is not changed on the way.
        XLUserPlugin.getInstance().roleGradeUp(json);
        DeviceLockUtil.check(currentActivity);
    }

    @Override
    public void _roleRename(String json){
        XlcwLog.protectedD(TAG, "_roleRename >> jsonData:" + json);
        XlcwLog.protectedD(TAG, "_roleRename >> RoleJsonData:" + RoleJsonData.newBuild(json));
        XLUserPlugin.getInstance().roleRename(json);
        DeviceLockUtil.check(currentActivity);
    }

    @Override
    public void _startGame(String json){
        XlcwLog.protectedD(TAG, "_startGame >> jsonData:" + json);
        XlcwLog.protectedD(TAG, "_startGame >> RoleJsonData:" + RoleJsonData.newBuild(json));
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("serverId",GameRoleInfo.getInstance().getServerId());
            jsonObject.put("serverName",GameRoleInfo.getInstance().getServerName());
            XLUserPlugin.getInstance().enterGame(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XlcwLog.protectedD(TAG, "_startGame >> " + GameRoleInfo.getInstance().toString());
        XlcwEvent.report(currentActivity,10330);
        DeviceLockUtil.check(currentActivity);
    }
    @Override
    public void _reportDeviceInfo(String json){
        XlcwLog.protectedD(TAG, "_reportDeviceInfo >> jsonData:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataWithRole = XLUserPlugin.getInstance().getChannelData(jsonObject);
            XlcwAnalytics.getInstance().reportDeviceInfo(dataWithRole.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        XlcwEvent.report(currentActivity,10220);
    }
    @Override
    public void _tokenVerify(String json){
        XlcwLog.protectedD(TAG, "_tokenVerify >> jsonData:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean isSuccess = jsonObject.optBoolean("isSuccess",false);
            if (isSuccess) {
                XlcwEvent.report(currentActivity,10260);
                boolean isNewAccount = jsonObject.optBoolean("isNewAccount",false);
                String sdkId = jsonObject.optString("sdkid");
                GameRoleInfo.getInstance().setChannelSdkId(sdkId);
                String token = jsonObject.optString("token");
                GameRoleInfo.getInstance().setChannelSdkToken(token);
                String platformUserId = jsonObject.optString("openid");
                GameRoleInfo.getInstance().setPlatformOpenId(platformUserId);
                String loginUserId = jsonObject.optString("accId");
                GameRoleInfo.getInstance().setGameUserId(loginUserId);
                XlcwLog.protectedD(TAG, "_tokenVerify >> isSuccess:" + isSuccess + " isNewAccount:" + isNewAccount + " sdkid:" + sdkId + " token:" + token + " openid:" + platformUserId + " accId:" + loginUserId);
            }else{

                XlcwLog.protectedW(TAG, "_tokenVerify >> isSuccess:" + isSuccess);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs for both outcomes and even when the JSON was malformed. The plugin always receives
        // the original string.
        XLUserPlugin.getInstance().tokenVerify(json);
        XlcwEvent.report(currentActivity,10250);
    }
    @Override
    public void _againOnLogin(){
        String json = GameRoleInfo.getInstance().getLoginData();
        XlcwLog.protectedD(TAG, "_againOnLogin >> loginData:" + json);
        if (TextUtils.isEmpty(json)){
            XLSDK.getInstance().onResult(XLCode.CODE_AGAIN_LOGIN_FAIL,"No login data");
        }else {
            XLSDK.getInstance().onResult(XLCode.CODE_AGAIN_LOGIN_SUCCESS, json);
        }
    }
    @Override
    public void _pay(String payJson){
        XlcwLog.protectedD(TAG, "_pay >> jsonData:" + payJson);
        PayParams payParams =new PayParams();
        PayJsonData pay = new Gson().fromJson(payJson,PayJsonData.class);
        XlcwLog.protectedD(TAG, "_pay >> PayJsonData:" + pay.toString());
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pay_notify_env", InitAllConfigInfo.getInstance().getPayNotifyEnv());
        paramsMap.put("app_id", XLSDK.getInstance().getGameId());
        paramsMap.put("channel_id", XLSDK.getInstance().getCurrChannel());
        paramsMap.put("sub_chan_merchant", XLSDK.getInstance().getCCHID());
        paramsMap.put("os", XlcwAnalytics.getInstance().getOS());
        paramsMap.put("uuid", GameRoleInfo.getInstance().getDeviceUUID());
        paramsMap.put("account_id", GameRoleInfo.getInstance().getChannelSdkId());
        float price = pay.getPrice();
        // Units of currency per unit of price, supplied by the pay plugin. See the rounding note
        // below for how it is applied.
        int currencyConversionMultiple = XLPayPlugin.getInstance().getCurrencyConversionMultiple();
        XlcwLog.protectedD(TAG, "_pay >> getCurrencyConversionMultiple:" + currencyConversionMultiple);
        // The float product is rounded to the nearest whole unit. For example, price 6.0 with
        // multiple 100 gives 600, and 4.99 with multiple 100 gives 498.99997 in float, sent as 499.
        int price_gold = Math.round(price * currencyConversionMultiple);
        // Sent as a decimal string. Amounts are whole numbers, for example "600".
        paramsMap.put("amount", "" + price_gold);
        paramsMap.put("device", XlcwAnalytics.getInstance().getDeviceModel());
        paramsMap.put("game_version", pay.getVersion());
        paramsMap.put("item_id", pay.getGoodId());
        paramsMap.put("item_name", pay.getProductName());
        paramsMap.put("order_type", "1");
        paramsMap.put("role_id", pay.getRoleId());
        paramsMap.put("role_name", pay.getRoleName());
        paramsMap.put("zone_id", GameRoleInfo.getInstance().getZoneId());
        paramsMap.put("server_id", GameRoleInfo.getInstance().getServerId());
        paramsMap.put("server_name", GameRoleInfo.getInstance().getServerName());
        paramsMap.put("extra_data", pay.getExtBase());
        paramsMap.put("xlcw_sdk_type", XLSDK.getInstance().getSDKType());
        // Epoch seconds by integer division, so 12345678 ms becomes "12345".
        paramsMap.put("time", "" + (System.currentTimeMillis() / 1000));
        paramsMap.put("android_id", XlcwAnalytics.getInstance().getAndroidId());
        paramsMap.put("oaid",XlcwAnalytics.getInstance().getOaid());
        paramsMap.put("os_version", Build.VERSION.RELEASE);
        // This is the four-letter text "null", not a JSON null. It is not empty, so the removal
        // loop below keeps it.
        paramsMap.put("depot_version", "null");
        paramsMap.put("language", LanguageUtils.getLocaleDefaultToLowerCase());
        paramsMap.put("language_code", LanguageUtils.getFirstSystemLanguageCode());
        // The long version code is appended in full here, unlike _getAppVersionCode, which narrows
        // it to an int.
        paramsMap.put("app_version_code", AppPackageInfo.getVersionCode() + "");
        paramsMap.put("app_version_name", AppPackageInfo.getVersionName());
        paramsMap.put("app_package_name", AppPackageInfo.getPackageName()); // = 包名
        paramsMap.put("is_generate_sign", XLSDK.getInstance().isSDKSign());

//        获取渠道参数，为空时使用原始数据

        String jsonStr = XLPayPlugin.getInstance().getOrderSignJson(pay);
        if (TextUtils.isEmpty(jsonStr)) jsonStr = payJson;
        // Either the plugin's channel-specific JSON or, when that is empty, the game's original
        // pay JSON.
        paramsMap.put("generate_params", jsonStr);
//        移除空字段的数据
        for (String key : paramsMap.keySet().toArray(new String[0])) {
            if (TextUtils.isEmpty(paramsMap.get(key))) {
                XlcwLog.protectedW(TAG, "_pay -> 移除下单空值 >> key:" + key + " remove:" + paramsMap.remove(key));
            }
        }
        // The signature is computed after empty values are removed and before "sign" itself is
        // added. It therefore covers exactly the fields that are sent, and it is not part of its
        // own input.
        paramsMap.put("sign", Md5Encrypt.createSign(paramsMap, XLSDK.getInstance().getGameSecret()));
        JSONObject jsonObject = new JSONObject(paramsMap);
        // A blocking POST to the order URL from InitAllConfigInfo. The returned string is parsed
        // as OrderBean below.
        String result = HttpUtil.HttpPostByJson(InitAllConfigInfo.getInstance().getGenerateOrderUrl(), jsonObject.toString());

        XlcwLog.protectedI(TAG, "_pay -> 创建本地订单响应：" + result);
        OrderBean orderBean = new Gson().fromJson(result, OrderBean.class);
        // Status 0 means the server created the order. Any other status takes the toast branch and
        // does not call XLPayPlugin.
        if (orderBean.getStatus() == 0) {
            XlcwLog.protectedI(TAG, "_pay -> 服务器返回的订单号：" + orderBean.getData().getOrder_id());
            XlcwLog.protectedI(TAG, "_pay -> 服务器返回的签名：" + orderBean.getData().getSign());
            payParams.setOrderID(orderBean.getData().getOrder_id());
            payParams.setSign(orderBean.getData().getSign());
            payParams.setGoodId(pay.getGoodId());
            payParams.setPackageName(AppPackageInfo.getPackageName());
            payParams.setAccountUid(GameRoleInfo.getInstance().getChannelSdkId());
            payParams.setRoleName(pay.getRoleName());
            // The original float price is passed, not the converted amount used in the signed
            // request.
            payParams.setPrice(price);
            // productNumber must be a decimal integer string. Otherwise parseInt throws
            // NumberFormatException out of _pay before the plugin is called.
            payParams.setBuyNum(Integer.parseInt(pay.getProductNumber()));
            payParams.setZoneId(GameRoleInfo.getInstance().getZoneId());
            payParams.setServerId(GameRoleInfo.getInstance().getServerId());
            payParams.setServerName(GameRoleInfo.getInstance().getServerName());
            payParams.setRoleLevel(pay.getRoleLevel());
            payParams.setRoleId(pay.getRoleId());
            payParams.setProductId(pay.getProductId());
            payParams.setProductName(pay.getProductName());
            payParams.setProductDesc(pay.getProductDesc());
            payParams.setVip(pay.getVipLevel());
            // The extension field carries the game ID, the same value sent as app_id.
            payParams.setExtension(XLSDK.getInstance().getGameId());
            payParams.setPayNotifyUrl("");
            XLPayPlugin.getInstance().pay(payParams);
            // Runs after the payment has started, so a bad price, amount or goodId is only logged.
            checkPayParams(price, price_gold, pay.getGoodId());
            DeviceLockUtil.check(currentActivity);
        } else {
            // Shows the server's own message to the player. Nothing is sent to Unity on this path.
            Toast.makeText(currentActivity, orderBean.getMessage(), Toast.LENGTH_SHORT).show();
            XlcwLog.protectedI(TAG, "_pay -> 创建订单失败：" + result);
        }

    }

    @Override
    public void _init(){
        XlcwLog.protectedD(TAG, "_init >>");
        XlcwEvent.report(currentActivity,10020);
        InitAllConfigInfo.getInstance().initAllConfigUrl();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static NicePlayStrategy getInstance() {
        if(nicePlayStrategy == null)
            nicePlayStrategy = new NicePlayStrategy();
        return nicePlayStrategy;
    }

    /**
     * Private, so getInstance is the only way to obtain the strategy.
     */
    private NicePlayStrategy(){
    }

    /**
     * Wraps a callback name, a result code (0 success, 1 failure in the switch below) and optional
     * data with msgHandle.ToJson and sends it with CallUnity. An empty or null msg selects the
     * two-argument ToJson overload. Exceptions are printed and swallowed, so a failed send never
     * breaks the listener switch.
     */
    private void MsjToUnity(String functionName,int code,String msg){

        XlcwLog.privateI(TAG,"MsjToUnity >> " + "functionName:" + functionName + " errorCode:" + code + " data:" + msg);
         try{
             if (msgHandle == null){
                 msgHandle = GameBridge.getSendMsgUnity();
             }
             if (TextUtils.isEmpty(msg)) {
                 String json = msgHandle.ToJson(functionName, code);
                 msgHandle.CallUnity(json);
             }else {
                 String json = msgHandle.ToJson(functionName, code, msg);
                 msgHandle.CallUnity(json);
             }
         }catch (Exception e){
             e.printStackTrace();
         }
    }

    /**
     * Must run before the other methods, since it supplies the Activity and Unity sender they use.
     * UnityPlayProxy is installed with the same sender.
     */
    public void setConfig(Activity activity, SendMsgUnity msgHandle){
        this.currentActivity = activity;
        this.msgHandle = msgHandle;
        UnityPlayProxy.install(this.msgHandle);
        XlcwLog.protectedD(TAG,"setConfig -> over~");
    }

    /**
     * Registers a single anonymous XLSDK listener. The Activity passed here, not currentActivity,
     * is captured for voice, analytics, Bugly and device lock setup. savedInstanceState is only
     * logged.
     */
    public void setListener(Activity activity, Bundle savedInstanceState){
        XlcwLog.protectedD(TAG, "setListener >> savedInstanceState:" + savedInstanceState);
        XLSDK.getInstance().setSDKListener(new XLSDK.IXLSDKListener() {
            // Initializes IMEngine unless XL_YOUME_SWITCH equals "0". A missing value (null)
            // counts as enabled, because "0".equals(null) is false. An exception is logged and
            // does not stop the rest of init success.
            private void youmeInit() {
//            使用youme sdk 游密语音初始化
                try {
                    if (!"0".equals(XLSDK.getInstance().getValueByKey("XL_YOUME_SWITCH"))) {
                        XlcwLog.protectedD(TAG, "com.youme.im.IMEngine.init 游密语音初始化调用");
                        IMEngine.init(activity);
                    } else {
                        XlcwLog.protectedW(TAG, "com.youme.im.IMEngine.init 游密语音初始化未调用");
                    }
                } catch (Exception e) {
                    XlcwLog.protectedE(TAG, "com.youme.im.IMEngine.init 游密语音初始化异常");
                }
                // The destroy callback is registered even when init was skipped or failed. IsInit
                // prevents an uninit call on an engine that never started.
                XLSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                    @Override
                    public void onDestroy() {
//                    释放youme sdk
                        if (IMEngine.IsInit()) {
                            IMEngine.IM_Uninit();
                        }
                    }
                });
            }
            /**
             * 增加LUA加密开关
             * <br />Description:
             * <br />开关为空或原数据不是JSON对象时，返回原String对象
             * <br />否则转json对象，增加LUA加密参数，并返回String对象
             *
             * @param initConfigData 原有LUA json 配置
             * @return 增加LUA加密开关标记之后的json
             */
            private String addLuaEncryption(String initConfigData) {
                if (TextUtils.isEmpty(InitAllConfigInfo.getInstance().getLuaEncryptionSwitch())) {
                    return initConfigData;
                }
                try {
                    JSONObject tmpJSON;
                    if (TextUtils.isEmpty(initConfigData)) {
                        tmpJSON = new JSONObject();
                    } else if (initConfigData.startsWith("{") && initConfigData.endsWith("}")) {
                        tmpJSON = new JSONObject(initConfigData);
                    } else {
                        return initConfigData;
                    }
                    tmpJSON.put(ParamsConfig.LUA_ENCRYPTION_SWITCH_KEY, InitAllConfigInfo.getInstance().getLuaEncryptionSwitch());
                    return tmpJSON.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return initConfigData;
            }

            @Override
            public void onResult(int code, String msg, Bundle bundle) {
                JSONObject jsonObject;
                XlcwLog.privateV(TAG,"setListener -> code:" + code + " msg:" + msg + " Bundle >> " + bundle);
                switch (code){
                    case XLCode.CODE_INIT_SUCCESS://SUCCESS
                        String initConfigData = InitAllConfigInfo.getInstance().getInitConfigData();
                        XlcwLog.protectedD(TAG,"init -> INIT_SUCCESS = " + msg + " , InitConfigData = " + initConfigData);
                        boolean initConfigState = InitAllConfigInfo.getInstance().isInitConfigState();
                        // The config state and the analytics plugin state are checked separately,
                        // and each reports its own event when ready.
                        if (initConfigState) {
                            XlcwEvent.report(currentActivity, 10030);
                        }
                        boolean state = XLAnalyticsPlugin.getInstance().getInitState();
                        if (state){
                            XlcwEvent.report(currentActivity,10040);
                        }
                        // Full init needs both states. Order: voice init, analytics start, UUID
                        // copy, Lua flag, OnInit with code 0 and the config data, event, then
                        // Bugly and device lock setup.
                        if (initConfigState && state) {
                            XlcwLog.protectedI(TAG,"init -> INIT_SUCCESS >> MsjToUnity callback~");
                            //游密语音初始化
                            youmeInit();
                            XlcwAnalytics.getInstance().start(activity);
                            // Stored here so that _pay can later send it as the uuid field.
                            GameRoleInfo.getInstance().setDeviceUUID(XlcwAnalytics.getInstance().getUUID());
                            initConfigData = addLuaEncryption(initConfigData);
                            XlcwLog.protectedD(TAG, "init -> INIT_SUCCESS >> InitConfigData after addLuaEncryption: " + initConfigData);
                            MsjToUnity("OnInit",0,initConfigData);
                            XlcwEvent.report(currentActivity,10050);
                            //初始化Bugly
                            BuglyCrashHelper.init(activity, XLSDK.getInstance().getValueByKey("XL_BUGLY_APPID"));
                            //初始化设备锁
                            DeviceLockUtil.init(activity);
                        }else if (state){
                            XlcwAnalytics.getInstance().initDeviceInfo(activity);
                            XlcwLog.protectedW(TAG,"init -> INIT_SUCCESS quit >> InitConfigState:" + initConfigState + " SDK.getInitState:" + state + " InitConfigData:" + initConfigState);
                        }else {
                            XlcwLog.protectedW(TAG,"init -> INIT_SUCCESS quit >> InitConfigState:" + initConfigState + " SDK.getInitState:" + state + " InitConfigData:" + initConfigState);
                        }
                        break;
                    case XLCode.CODE_INIT_FAIL://FAIL
                        XlcwLog.protectedD(TAG,"init -> INIT_FAIL = " + msg);
                        // On failure the SDK message itself becomes the OnInit data.
                        MsjToUnity("OnInit",1,msg);
                        break;
                    case XLCode.CODE_INIT_HOST_SUCCESS://SUCCESS
                        XlcwLog.privateV(TAG,"initHost -> INIT_HOST_SUCCESS = " + msg + " Bundle >> " + bundle);
                        // The host data comes from the bundle and is empty when the key is absent.
                        String initHostData = bundle.getString("initHostData", "");
                        MsjToUnity("OnInitHost",0,initHostData);
                        XlcwEvent.report(currentActivity,10120);
                        break;
                    case XLCode.CODE_INIT_HOST_FAIL://FAIL
                        XlcwLog.protectedD(TAG,"initHost -> INIT_HOST_FAIL = " + msg);
                        // Host failure sends no data, only code 1.
                        MsjToUnity("OnInitHost",1,"");
                        break;
                    case XLCode.CODE_LOGIN_SUCCESS://SUCCESS
                        XlcwLog.protectedD(TAG,"setListener -> LOGIN_SUCCESS = " + msg + " Bundle >> " + bundle);
                        XlcwEvent.report(currentActivity,10230);

//                        OnLogin code 0 成功，data以JSON格式包含 openid, token, nickname, device_tokens,
//                        appid, sub_channel_id, sdktype, channel_id, os, cp_app_id, exdata, pi, age
                        String gameUid = bundle.getString("gameUid", "");
                        String gameToken = bundle.getString("gameToken", "");
                        // The uid and token are stored in GameRoleInfo first and then read back as
                        // openid and token, so the login JSON matches what GameRoleInfo now holds.
                        GameRoleInfo.getInstance().setChannelSdkId(gameUid);
                        GameRoleInfo.getInstance().setChannelSdkToken(gameToken);
                        String nickName = bundle.getString("nickName", "");
                        String device_tokens = bundle.getString("device_tokens", "");
                        String channel_id = XLSDK.getInstance().getCurrChannel();
                        String sub_channel_id = XLSDK.getInstance().getCCHID();
                        String os = XlcwAnalytics.getInstance().getOS();
                        String cp_app_id = XLAnalyticsPlugin.getInstance().getSdkAppId();

                        String openid = GameRoleInfo.getInstance().getChannelSdkId();
                        String token = GameRoleInfo.getInstance().getChannelSdkToken();

                        XlcwLog.protectedD(TAG,"setListener -> sdkId = " + openid + " , token = " + token + " , NickName = " + nickName);
                        jsonObject = new JSONObject();
                        try {
                            // An empty uid is sent as the text "null". For example, gameUid ""
                            // gives "openid":"null".
                            jsonObject.put("openid", TextUtils.isEmpty(openid) ? "null" : openid);
                            jsonObject.put("token", token);
                            jsonObject.put("nickname", nickName);
                            jsonObject.put("device_tokens", device_tokens);
                            jsonObject.put("appid", XLSDK.getInstance().getGameId());
                            jsonObject.put("sub_channel_id", sub_channel_id);
                            jsonObject.put("sdktype", XLSDK.getInstance().getSDKType());
                            jsonObject.put("channel_id", channel_id);
                            jsonObject.put("os", os);
                            jsonObject.put("cp_app_id", cp_app_id);
                            // exdata is always an empty string here.
                            jsonObject.put("exdata", "");
                            jsonObject.put("pi", bundle.getString("pi", ""));
                            jsonObject.put("age", bundle.getString("age", ""));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Saved for _againOnLogin, which replays it through getLoginData.
                        GameRoleInfo.getInstance().setLoginData(jsonObject);
                        MsjToUnity("OnLogin",0,jsonObject.toString());
                        XlcwEvent.report(currentActivity,10240);
                        break;
                    // There is no break here on purpose. CODE_AGAIN_LOGIN_FAIL also runs the
                    // CODE_LOGIN_FAIL path, so a failed replay logs both messages and reports
                    // OnLogin with code 1 and {"msg": ...}.
                    case XLCode.CODE_AGAIN_LOGIN_FAIL: //AGAIN_LOGIN FAIL
                        XlcwLog.protectedD(TAG,"setListener -> AGAIN_LOGIN_FAIL = " + msg);
                    case XLCode.CODE_LOGIN_FAIL: //FAIL
                        XlcwLog.protectedD(TAG,"setListener -> LOGIN_FAIL = " + msg);
                        // Unity receives {"msg": <SDK message>} as the failure data.
                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("msg",msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MsjToUnity("OnLogin",1,jsonObject.toString());
                        break;
                    case XLCode.CODE_LOGOUT_SUCCESS: //SUCCESS
                        XlcwLog.protectedD(TAG,"setListener -> LOGOUT_SUCCESS = " + msg);
                        MsjToUnity("OnLogout",0,"");
                        break;
                    // Logout failure carries no data and is not logged, unlike the success case.
                    case XLCode.CODE_LOGOUT_FAIL: //FAIL
                        MsjToUnity("OnLogout",1,"");
                        break;
                    case XLCode.CODE_PAY_SUCCESS: //SUCCESS
                        // The pay callbacks carry no payload. The SDK message is only logged.
                        XlcwLog.protectedD(TAG,"setListener -> PAY_SUCCESS = " + msg);
                        MsjToUnity("OnPay",0,"");
                        break;
                    case XLCode.CODE_PAY_FAIL: //FAIL
                        XlcwLog.protectedD(TAG,"setListener -> PAY_FAIL = " + msg);
                        MsjToUnity("OnPay",1,"");
                        break;
                    case XLCode.CODE_SWITCH_SUCCESS: //SUCCESS
                        XlcwLog.protectedD(TAG,"setListener -> SWITCH_SUCCESS = " + msg);
                        MsjToUnity("OnSwitchAccount",0,"");
                        break;
                    case XLCode.CODE_SWITCH_FAILED: //FAIL
                        XlcwLog.protectedD(TAG,"setListener -> SWITCH_FAILED = " + msg);
                        MsjToUnity("OnSwitchAccount",1,"");
                        break;
                    // Uses the same gameUid and gameToken bundle keys as login success, but sends
                    // them to Unity without storing them in GameRoleInfo.
                    case XLCode.CODE_BINDING_SUCCESS://SUCCESS
                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("openid",bundle.getString("gameUid", ""));
                            jsonObject.put("token",bundle.getString("gameToken", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MsjToUnity("OnBindingAccount",0,jsonObject.toString());
                        break;
                    // The auth and change successes share one path.
                    case XLCode.CODE_REALNAME_AUTH_SUCCESS:
                    case XLCode.CODE_REALNAME_CHANGE_SUCCESS://SUCCESS
                        jsonObject = new JSONObject();
                        try {
                            // age is read as a string here. The real-name check case below reads
                            // it as an int.
                            jsonObject.put("age",bundle.getString("age", ""));
                            jsonObject.put("pi",bundle.getString("pi", ""));
                            jsonObject.put("token",bundle.getString("gameToken", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MsjToUnity("OnRealNameAuth",0,jsonObject.toString());
                        break;
                    // The auth and change failures share one path with no payload.
                    case XLCode.CODE_REALNAME_AUTH_FAILED: //FAIL
                    case XLCode.CODE_REALNAME_CHANGE_FAILED: //FAIL
                        MsjToUnity("OnRealNameAuth",1,"");
                        break;
                    case XLCode.CODE_SCREENCAPTURE://SUCCESS
                        MsjToUnity("OnScreenCapture",0,"");
                        break;
                    case XLCode.CODE_OnActivePermissions_SUCCESS://SUCCESS
                        MsjToUnity("OnActivePermissions",0,"");
                        break;
                    case XLCode.CODE_OnActivePermissions_FAILED://FAIL
                        MsjToUnity("OnActivePermissions",1,"");
                        break;
                    case XLCode.CODE_UPLOAD_CRASH://uploadCrash
                        jsonObject = new JSONObject();
                        try {
                            // Wraps the crash log as {"crash_log": ...}. An exception skips the
                            // Unity message entirely.
                            String crashLog = bundle.getString("crash_log","");
                            jsonObject.put("crash_log",crashLog);
                            MsjToUnity("OnUploadCrash",0,jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case XLCode.CODE_CHECK_REAL_NAME_RESULT://查询本地实名信息
                        jsonObject = new JSONObject();
                        try {
                            // getInt returns 0 when the key is absent, so a missing age becomes
                            // "0". Negative values are sent as "-1". For example, 18 gives "18"
                            // and -5 gives "-1".
                            int age = bundle.getInt("age");
                            String ageText = age >= 0 ? String.valueOf(age) : "-1";
                            jsonObject.put("age", ageText);
                            jsonObject.put("pi", bundle.getString("pi", ""));
                            jsonObject.put("token", bundle.getString("token", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MsjToUnity("OnRealNameCheck",0,jsonObject.toString());
                        break;
                    case XLCode.CODE_QUERY_PRODUCTS_INFO_SUCCESS://查询商品信息 成功
                        jsonObject = new JSONObject();
                        try {
                            // The products value is stored as a string, not parsed. If it holds
                            // JSON, Unity receives it as an escaped string inside the outer
                            // object.
                            jsonObject.put("products",bundle.getString("products", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MsjToUnity("OnQueryProductsInfo",0,jsonObject.toString());
                        break;
                    case XLCode.CODE_QUERY_PRODUCTS_INFO_FAIL://查询商品信息 失败
                        jsonObject = new JSONObject();
                        try {
                            // Failure details pass through as strings, each "" when the bundle
                            // lacks the key.
                            jsonObject.put("code",bundle.getString("code", ""));
                            jsonObject.put("desc",bundle.getString("desc", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MsjToUnity("OnQueryProductsInfo",1,jsonObject.toString());
                        break;
                    case XLCode.CODE_AGAIN_LOGIN_SUCCESS://AGAIN_LOGIN SUCCESS
                        XlcwLog.protectedD(TAG,"setListener -> AGAIN_LOGIN_SUCCESS = " + msg);
                        // msg is the stored login JSON that _againOnLogin supplied, so a replayed
                        // login looks like a fresh OnLogin success.
                        MsjToUnity("OnLogin",0,msg);
                        break;
                    case XLCode.CODE_IS_SHOW_QUESTIONNAIRE_SUCCESS://isShowQuestionnaire exist is true
                        MsjToUnity("OnIsShowQuestionnaire",0,"");
                        break;
                    case XLCode.CODE_IS_SHOW_QUESTIONNAIRE_FAIL://isShowQuestionnaire exist is false
                        MsjToUnity("OnIsShowQuestionnaire",1,"");
                        break;
                    case XLCode.CODE_SCAN_QRCODE_SUCCESS://onScanQRCodeLogin get loginCode is true
                        // The scan result message goes to Unity as-is for both codes.
                        MsjToUnity("OnScanQRCodeLogin",0, msg);
                        break;
                    case XLCode.CODE_SCAN_QRCODE_FAIL://onScanQRCodeLogin get loginCode is false
                        MsjToUnity("OnScanQRCodeLogin",1, msg);
                        break;
                    case XLCode.CODE_CHECK_PERMISSIONS_CALLBACK://checkPermission
                        MsjToUnity("OnCheckPermission",0, msg);
                        break;
                    case XLCode.CODE_REQUEST_PERMISSIONS_SUCCESS://requestPermission
                        MsjToUnity("OnRequestPermission",0, msg);
                        break;
                    case XLCode.CODE_REQUEST_PERMISSIONS_FAIL://requestPermission
                        MsjToUnity("OnRequestPermission",1, msg);
                        break;
                    case XLCode.CODE_CONFIG_OPE_INFO://iniConfigOpeInfo
                        // An empty message means failure (code 1). msg is passed along in both
                        // cases.
                        int resultCode = 0;
                        if (TextUtils.isEmpty(msg)) {
                            resultCode = 1;
                        }
                        MsjToUnity("OnConfigOpeInfo", resultCode, msg);
                        break;
                    case XLCode.CODE_INIT_SERVER_LIST://onInitServerList
                        // The server list cases treat an empty message as failure and send no data
                        // then.
                        if (TextUtils.isEmpty(msg)) {
                            MsjToUnity("OnInitServerList", 1, "");
                        } else {
                            MsjToUnity("OnInitServerList", 0, msg);
                        }
                        break;
                    case XLCode.CODE_INIT_MY_SERVER_LIST://onInitMyServerList
                        if (TextUtils.isEmpty(msg)) {
                            MsjToUnity("OnInitMyServerList", 1, "");
                        } else {
                            MsjToUnity("OnInitMyServerList", 0, msg);
                        }
                        break;
                    case XLCode.CODE_GET_SDK_INFO: //onGetSdkInfo
                        // An empty bundle means failure. Otherwise Unity gets the bundle's code
                        // and data: a missing "code" reads as 0, and a missing "data" is null,
                        // which MsjToUnity treats as empty.
                        if (bundle.isEmpty()) {
                            MsjToUnity("OnGetSdkInfo", 1, "");
                        } else {
                            int getInfoCode = bundle.getInt("code");
                            String getInfoData = bundle.getString("data");
                            MsjToUnity("OnGetSdkInfo", getInfoCode, getInfoData);
                        }
                        break;
                    case XLCode.CODE_SEND_SUCCESS_SDK_INFO://sendSdkInfoToClient success
                        // The success data comes from the bundle, not from msg, and is empty when
                        // absent.
                        String data = bundle.getString("data", "");
                        MsjToUnity("OnSendSdkInfoToClient",0,data);
                        break;
                    case XLCode.CODE_SEND_FAIL_SDK_INFO://sendSdkInfoToClient fail
                        MsjToUnity("OnSendSdkInfoToClient",1,"");
                        break;
                }
            }
        });
    }
}
