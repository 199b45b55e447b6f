/*
 * Provides the fallback user implementation. Each overridden IUser operation does no account,
 * server or role work; it only shows a long toast naming the called interface, on the activity
 * that XLSDK.getInstance().getActivity() returns. XLUserPlugin installs it when PluginFactory
 * yields no user plugin, so game calls still give visible feedback. checkFuncSupport answers false
 * and getChannelData hands its argument back.
 */
package com.mitanix.sdk.impl;

import android.app.Activity;
import android.widget.Toast;

import com.mitanix.sdk.IUser;
import com.mitanix.sdk.XLSDK;

import org.json.JSONObject;

public class SimpleDefaultUser extends IUser {

    /**
     * Shows the toast on the SDK-wide activity, not the one passed to the constructor. Toast needs
     * a thread with a Looper, so callers should run on the UI thread.
     */
    private void tip(String msg){
        Toast.makeText(XLSDK.getInstance().getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The activity goes only to IUser; this class keeps no field of its own.
     */
    public SimpleDefaultUser(Activity activity) {
        super(activity);
    }

    @Override
    public void login() {
        tip("调用[登录]接口成功!");
    }

    @Override
    public void switchUser() {
        tip("调用[切换帐号]接口成功!");
    }

    @Override
    public void logout() {
        tip("调用[登出]接口成功!");
    }

    @Override
    public void getServersList(String jsonString) {
        tip("调用[获取区服列表]接口成功！");
    }

    @Override
    public void getMyServerList(String jsonString) {
        tip("调用[获取我的区服列表]接口成功！");
    }

    @Override
    public void enterGame(String jsonString) {
        tip("调用[进入游戏]接口成功!");
    }

    @Override
    public void createRole(String jsonString) {
        tip("调用[创建角色]接口成功!");
    }

    @Override
    public void roleHeartBeat(String roleJson) {
        tip("调用[角色心跳]接口成功!");
    }

    @Override
    public void roleRename(String roleJson) {
        tip("调用[角色改名]接口成功!");
    }

    @Override
    public void roleGradeUp(String roleJson) {
        tip("调用[角色升级]接口成功!");
    }

    @Override
    public void callFunction(int actionCode) {
        tip("调用[callFunction]接口成功!");
    }

    @Override
    public void activePermissions(String info) {
        tip("调用[权限申请]接口成功!");
    }

    @Override
    public boolean checkFuncSupport(int method) {
        tip("调用[checkFuncSupport]接口成功!");
        // Every capability query reports unsupported, whatever method code is passed.
        return false;
    }

    @Override
    public void refreshToken() {
        tip("调用[刷新Token]接口成功!");
    }

    @Override
    public JSONObject getChannelData(JSONObject jsonObject) {
        tip("调用[获取渠道数据]接口成功！");
        // Returns the same object it was given, unmodified.
        return jsonObject;
    }

    @Override
    public void tokenVerify(String jsonString) {
        tip("调用[token认证]接口成功!");
    }

    @Override
    public void realNameAuth() {
        tip("调用[实名认证]接口成功!");
    }

    @Override
    public void realNameChange() {
        tip("调用[更换实名认证]接口成功!");
    }

    @Override
    public void openSocket() {
        tip("调用开启长连接接口");
    }

    @Override
    public void closeSocket() {
        tip("调用关闭长连接接口");
    }

    @Override
    public void checkRealName() {
        tip("调用[自买量检查实名状态]接口成功！");
    }

    @Override
    public void setRealNameMode(int mode) {
        tip("调用[自买量设置实名模式]接口成功！");
    }

    @Override
    public void onClickUIToSDK(String type, String param) {
        tip("调用[onClickUIToSDK]接口成功!");
    }

}
