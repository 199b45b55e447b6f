package com.mitanix.sdk;

import android.app.Activity;

/**
 * 统计分析SDK 抽象类
 */
public abstract class IAnalytics {

    //CHECKSTYLE IGNORE FOR NEXT 1 LINE
    public static final int PLUGIN_TYPE = 4;

    public Activity activity;

    /**
     * Starts false and changes only through updateInitState, so subclasses must call it to report
     * success.
     */
    public boolean isInitState = false;

    public IAnalytics(Activity activity) {
        this.activity = activity;
    }

    /**
     * 上传事件
     *
     * @param event 事件名
     */
    public void channelGameEvent(String event) {
    }

    /**
     * 获取SDK的AppId
     */
    //CHECKSTYLE IGNORE FOR NEXT 1 LINES
    public abstract String getSdkAppId();

    /**
     * 初始化，Activity执行onCreate时调用
     */
    public void start() {
    }

    /**
     * 同步SDK状态信息
     *
     * @param key 名称
     * @param json 参数
     */
    public String getSyncSdkInfo(String key, String json) {
        // The default returns "" for every key, never null.
        return "";
    }

    /**
     * 游戏事件标识
     *
     * @param event 事件标识
     */
    public void gameEvent(String event) {
    }
    /**
     * 获取初始化状态
     */
    public boolean getInitState() {
        // Reflects only what was last passed to updateInitState.
        return isInitState;
    }

    /**
     * 修改初始化状态
     */
    public void updateInitState(boolean updateState) {
        this.isInitState = updateState;
    }
}
