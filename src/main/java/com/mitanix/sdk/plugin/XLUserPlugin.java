/*
 * Fronts the game's account, role, server and real-name calls with one IUser delegate held by a
 * lazily created singleton. init() takes the user plugin from PluginFactory or, when null, a
 * SimpleDefaultUser that only shows toasts. Every other method returns early when no delegate is
 * set, giving nothing, false or the caller's JSON. Otherwise it writes a private verbose log line,
 * often with its argument, before forwarding the call unchanged. init() must therefore run first,
 * or calls are silently dropped.
 */
package com.mitanix.sdk.plugin;

import com.mitanix.sdk.IUser;
import com.mitanix.sdk.PluginFactory;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.impl.SimpleDefaultUser;
import com.mitanix.tools.log.XlcwLog;

import org.json.JSONObject;

public class XLUserPlugin {
    private static XLUserPlugin instance = null;

    public static XLUserPlugin getInstance() {
        if ( instance == null ) {
            instance = new XLUserPlugin();
        }
        return instance;
    }

    private XLUserPlugin(){}

    /**
     * Null until init(); with the fallback it is never null afterwards.
     */
    private IUser userPlugin;

    private static final String TAG = "XLUserPlugin";

    /**
     * A repeated call asks the factory again and replaces the current delegate.
     */
    public void init(){
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);
        XlcwLog.privateD(TAG, "init >> userPlugin = " + userPlugin);
        if( userPlugin != null ){
            return;
        }
        userPlugin = new SimpleDefaultUser(XLSDK.getInstance().getActivity());
    }

    /**
     * 登录
     */
    public void login() {
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "login >> ");
        userPlugin.login();
    }
    /**
     * The JSON overload calls IUser.login(String); SimpleDefaultUser has no override of it, so the
     * fallback runs IUser's own version.
     */
    public void login(String message) {
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "login >> json:" + message);
        userPlugin.login(message);
    }

    public void refreshToken(){
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "refreshToken >> ");
        userPlugin.refreshToken();
    }

    /**
     * Logs only the method name, not actionCode, before forwarding.
     */
    public void  callFunction(int actionCode){
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "callFunction >> ");
        userPlugin.callFunction(actionCode);
    }

    public JSONObject getChannelData(JSONObject outJson){
        if ( userPlugin == null ){
            // Without a delegate the caller's own object comes back rather than null, so the
            // result can be used directly.
            return outJson;
        }
        XlcwLog.privateV(TAG, "getChannelData >> jsonObject:" + outJson);
        return userPlugin.getChannelData(outJson);
    }

    public void getServersList(String jsonString){
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "getServersList >>  jsonString = " + jsonString);
        userPlugin.getServersList(jsonString);
    }

    public void getMyServerList(String jsonString){
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "getMyServerList >>  jsonString = " + jsonString);
        userPlugin.getMyServerList(jsonString);
    }

    public void enterGame(String roleJsonString) {
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "enterGame >> data:" + roleJsonString);
        userPlugin.enterGame(roleJsonString);
    }

    /**
     * SimpleDefaultUser does not override enterServer, unlike enterGame, so with the fallback the
     * behaviour comes from IUser itself.
     */
    public void enterServer(String jsonString) {
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "enterServer >> data:" + jsonString);
        userPlugin.enterServer(jsonString);
    }


    public void switchUser(){
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "switchUser >> ");
        userPlugin.switchUser();
    }

    public void logout(){
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "logout >> ");
        userPlugin.logout();
    }

    public void createRole(String data){
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "createRole >> data:" + data);
        userPlugin.createRole(data);
    }
    public void roleRename(String roleJson){
        if ( userPlugin == null ){
            return;
        }
        // Unlike createRole, the role methods log only their names, not the role JSON.
        XlcwLog.privateV(TAG, "roleRename >> ");
        userPlugin.roleRename(roleJson);
    }
    public void roleGradeUp(String roleJson){
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "roleGradeUp >> ");
        userPlugin.roleGradeUp(roleJson);
    }

    public void roleHeartBeat(String roleJson){
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "roleHeartBeat >> ");
        userPlugin.roleHeartBeat(roleJson);
    }

    public void tokenVerify(String token){
        if ( userPlugin == null ){
            return;
        }
        // The token string is written in full to the private verbose log.
        XlcwLog.privateV(TAG, "tokenVerify >> json:" + token);
        userPlugin.tokenVerify(token);

    }

    public void realNameAuth(){
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "realNameAuth >> ");
        userPlugin.realNameAuth();

    }

    public void realNameChange(){
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "realNameChange >> ");
        userPlugin.realNameChange();

    }

    /**
     * The underscored entry point forwards to IUser.activePermissions.
     */
    public void _activePermissions(String info){
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "_activePermissions >> data:" + info);
        userPlugin.activePermissions(info);
    }

    /**
     * False before init(); with the SimpleDefaultUser fallback the answer is also false, after a
     * toast.
     */
    public boolean checkFuncSupport(int method){
        if ( userPlugin == null ){
            return false;
        }
        XlcwLog.privateV(TAG, "checkFuncSupport >> ");
        return userPlugin.checkFuncSupport(method);

    }

    /**
     * Socket open and close are forwarded as they are; with the fallback each only shows a toast
     * naming the long-connection call.
     */
    public void openSocket(){
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "openSocket >> ");
        userPlugin.openSocket();
    }

    public void closeSocket(){
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "closeSocket >> ");
        userPlugin.closeSocket();
    }

    public void checkRealName(){
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "checkRealName >> ");
        userPlugin.checkRealName();
    }
    public void setRealNameMode(int mode){
        if ( userPlugin == null ){
            return;
        }
        // The mode value is logged and passed through without any range check.
        XlcwLog.privateV(TAG, "setRealNameMode >> mode:" + mode);
        userPlugin.setRealNameMode(mode);
    }

    public void onClickUIToSDK(String type, String message){
        if ( userPlugin == null ){
            return;
        }
        // Type and parameter are logged together, then handed to the delegate in the same order.
        XlcwLog.privateV(TAG, "onClickUIToSDK >> type:" + type + " param:" + message);
        userPlugin.onClickUIToSDK(type, message);
    }

    /**
     * No delegate means false; otherwise the delegate's answer is passed back unchanged.
     */
    public boolean exitDialog() {
        if ( userPlugin == null ){
            return false;
        }
        XlcwLog.privateV(TAG, "exitDialog >> ");
        return userPlugin.exitDialog();
    }
    /**
     * Both the type code and the raw argument string are logged before forwarding.
     */
    public void bindingClient(int type, String args){
        if ( userPlugin == null ){
            return;
        }
        XlcwLog.privateV(TAG, "bindingClient >> type:" + type + " jsonString:" + args);
        userPlugin.bindingClient(type,args);
    }
    /**
     * Forwards with no arguments; like exitDialog and bindingClient it has no override in
     * SimpleDefaultUser.
     */
    public void userDeletion() {
        if (userPlugin == null) {
            return;
        }
        XlcwLog.privateV(TAG, "userDeletion >> ");
        userPlugin.userDeletion();
    }

}
