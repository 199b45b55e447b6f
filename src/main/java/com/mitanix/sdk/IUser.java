package com.mitanix.sdk;

import android.app.Activity;

import com.mitanix.tools.log.XlcwLog;
import com.mitanix.util.PermissionUtil;

import org.json.JSONObject;

/**
 * 登录SDK 抽象类
 */
public abstract class IUser {
    //CHECKSTYLE IGNORE FOR NEXT 1 LINE
    private static final String TAG = "IUser";
    //CHECKSTYLE IGNORE FOR NEXT 1 LINE
    public static final int PLUGIN_TYPE = 1;

    public Activity activity;

    /**
     * Kept for subclasses and for activePermissions, which passes it to PermissionUtil.
     */
    public IUser(Activity activity) {
        this.activity = activity;
    }

    /**
     * 用户登录
     */
    public abstract void login();

    /**
     * 用户登录
     * @param json 参数
     */
    public void login(String json) {
        // json is ignored and the call falls through to login(), so subclasses that only implement
        // the no-arg form still log in.
        XlcwLog.privateW(TAG, "login [Unrealized] >> json:" + json);
        login();
    }

    /**
     * 退出弹窗
     * @return 是否已处理
     */
    public boolean exitDialog() {
        XlcwLog.privateW(TAG, "exitDialog [Unrealized] >> ");
        // Returning false tells the caller no exit dialog was shown, so it must handle exit
        // itself.
        return false;
    }

    /**
     * 创建角色接口
     *
     * @param json 参数字串
     */
    public abstract void createRole(String json);

    /**
     * 角色等级升级接口
     *
     * @param json 参数字串
     */
    public abstract void roleGradeUp(String json);
    /**
     * 角色改名接口
     *
     * @param json 参数字串
     */
    public abstract void roleRename(String json);

    /**
     * 进入游戏接口
     *
     * @param json 参数字串
     */
    public abstract void enterGame(String json);

    /**
     * 角色心跳接口
     *
     * @param json 参数字串
     */
    public abstract void roleHeartBeat(String json);

    /**
     * 切换账号接口
     */
    public abstract void switchUser();

    /**
     * 登出接口
     */
    public abstract void logout();

    /**
     * 进入大厅接口,适用于多服游戏
     *
     * @param json 参数字串
     */
    public void enterServer(String json) {
        XlcwLog.privateW(TAG, "enterServer [Unrealized] >> json:" + json);
    }

    /**
     * 获取服务器所有角色列表
     *
     * @param jsonString 参数字串
     */
    public void getMyServerList(String jsonString) {
        // Like the other [Unrealized] defaults, this only logs a warning. No result or callback
        // follows, so a caller waiting for a list receives nothing.
        XlcwLog.privateW(TAG, "getMyServerList [Unrealized] >>  jsonString: " + jsonString);
    }

    /**
     * 获取所有服务器列表
     *
     * @param jsonString 参数字串
     */
    public void getServersList(String jsonString) {
        XlcwLog.privateW(TAG, "getServersList [Unrealized] >>  jsonString: " + jsonString);
    }

    /**
     * UI和SDK交互
     *
     * @param type  参数
     * @param value 参数值
     */
    public void onClickUIToSDK(String type, String value) {
        // Neither type nor value is logged here, unlike the other defaults.
        XlcwLog.privateW(TAG, "onClickUIToSDK [Unrealized] >> ");
    }

    /**
     * 设置是否需要实名验证
     *
     * @param mode 模式
     */
    public void setRealNameMode(int mode) {
        XlcwLog.privateW(TAG, "setRealNameMode [Unrealized] >> mode:" + mode);
    }

    /**
     * 打开Socket
     */
    public void openSocket() {
        XlcwLog.privateW(TAG, "openSocket [Unrealized] >> ");
    }

    /**
     * 关闭Socket
     */
    public void closeSocket() {
        XlcwLog.privateW(TAG, "closeSocket [Unrealized] >> ");
    }

    /**
     * 实名认证接口
     */
    public void realNameAuth() {
        XlcwLog.privateW(TAG, "realNameAuth [Unrealized] >> ");
    }

    /**
     * 实名变更接口
     */
    public void realNameChange() {
        XlcwLog.privateW(TAG, "realNameChange [Unrealized] >> ");
    }

    /**
     * 检查是否实名
     */
    public void checkRealName() {
        XlcwLog.privateW(TAG, "checkRealName [Unrealized] >> ");
    }

    /**
     * 强制刷新Token
     */
    public void refreshToken() {
        XlcwLog.privateW(TAG, "refreshToken [Unrealized] >> ");
    }

    /**
     * 激活权限
     * @param json 参数
     */
    public void activePermissions(String json) {
        XlcwLog.privateW(TAG, "activePermissions [Unrealized] >> data:" + json);
        // Unlike the other defaults, this one does real work: it calls PermissionUtil with the
        // host activity even when not overridden.
        PermissionUtil.activePermission(activity, json);
    }

    /**
     * 用户注销
     */
    public void userDeletion() {
        XlcwLog.privateW(TAG, "userDeletion [Unrealized] >> ");
    }

    /**
     * 获取渠道数据
     * @param cmd 自定义命令
     */
    public JSONObject getChannelData(JSONObject cmd) {
        XlcwLog.privateW(TAG, "getChannelData [Unrealized] >> jsonObject:" + cmd);
        // Returns the same cmd instance it was given, so the caller's object and the result are
        // one object.
        return cmd;
    }

    /**
     * tokenVerify change 接口
     *
     * @param json 参数字串
     */
    public void tokenVerify(String json) {
        XlcwLog.privateW(TAG, "tokenVerify [Unrealized] >> json:" + json);
    }

    /**
     * 用于调用相关功能
     * @param cmd 命令字
     */
    public void callFunction(int cmd) {
        // Only logs; no cmd value has any effect by default.
        XlcwLog.privateW(TAG, "callFunction >> " + cmd);
    }

    /**
     * 绑定客户端
     * @param type 类型
     * @param jsonString 参数
     */
    public void bindingClient(int type, String jsonString) {
        XlcwLog.privateW(TAG, "bindingClient [Unrealized] >> type:" + type + " jsonString:" + jsonString);
    }

    /**
     * Every id reports unsupported unless a subclass overrides this.
     */
    public boolean checkFuncSupport(int id) {
        // 检测是否支持函数功能
        return false;
    }
}
