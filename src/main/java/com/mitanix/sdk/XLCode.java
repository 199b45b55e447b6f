/*
 * Integer result codes that XLSDK passes as the flag to its result listeners, such as
 * CODE_INIT_FAIL from onResultForOnInitFail and CODE_INIT_SUCCESS from onResultForOnInitSuccess.
 * The values run from 0 to 47 with no gaps or repeats and are grouped by feature, mostly as
 * success and fail pairs. They are compile-time constants, so Java copies them into each calling
 * class, and changing a value only reaches a caller once that caller is recompiled.
 */
package com.mitanix.sdk;

/**
 * 结果返回码
 */
public class XLCode {

    // SDK初始化
    public static final int CODE_INIT_SUCCESS = 0;
    public static final int CODE_INIT_FAIL = 1;
    /**
     * The host init pair is separate from the plain init pair above, so listeners that only check
     * for CODE_INIT_SUCCESS will not react to these two values.
     */
    public static final int CODE_INIT_HOST_SUCCESS = 2;
    public static final int CODE_INIT_HOST_FAIL = 3;

    // 登录
    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_LOGIN_FAIL = 5;
    public static final int CODE_LOGIN_TIMEOUT = 6;

    // 登出
    public static final int CODE_UNLOGIN = 7;
    public static final int CODE_LOGOUT_SUCCESS = 8;
    public static final int CODE_LOGOUT_FAIL = 9;

    // 支付
    public static final int CODE_PAY_SUCCESS = 10;
    public static final int CODE_PAY_FAIL = 11;

    // 定义常见的参数错误类型
    public static final int CODE_PARAM_ERROR = 12;
    public static final int CODE_PARAM_NOT_COMPLETE = 13;

    // 分享
    public static final int CODE_SHARE_SUCCESS = 14;
    public static final int CODE_SHARE_FAILED = 15;

    // 防沉迷
    public static final int CODE_ADDICTION_ANTI_RESULT = 16;

    // 切换账号
    public static final int CODE_SWITCH_SUCCESS = 17;
    public static final int CODE_SWITCH_FAILED = 18;

    // 账号转移
    public static final int CODE_ACCOUNTTRANSFER_SUCCESS = 19;
    // 绑定
    public static final int CODE_BINDING_SUCCESS = 20;

    // 实名认证
    public static final int CODE_REALNAME_AUTH_SUCCESS = 21;
    public static final int CODE_REALNAME_AUTH_FAILED = 22;
    // 实名更换
    public static final int CODE_REALNAME_CHANGE_SUCCESS = 23;
    public static final int CODE_REALNAME_CHANGE_FAILED = 24;
    // 截屏
    public static final int CODE_SCREENCAPTURE = 25;

    // 动态权限检测
    public static final int CODE_OnActivePermissions_SUCCESS = 26;
    public static final int CODE_OnActivePermissions_FAILED = 27;

    // Crash Report
    public static final int CODE_UPLOAD_CRASH = 28;
    // 是否实名
    public static final int CODE_CHECK_REAL_NAME_RESULT = 29;
    /**
     * The product-info query pair sits under the real-name heading but has no tie to the real-name
     * check code above it.
     */
    public static final int CODE_QUERY_PRODUCTS_INFO_SUCCESS = 30;
    public static final int CODE_QUERY_PRODUCTS_INFO_FAIL = 31;

    // 二次登录
    public static final int CODE_AGAIN_LOGIN_SUCCESS = 32;
    public static final int CODE_AGAIN_LOGIN_FAIL = 33;

    // 是否显示问卷调查
    public static final int CODE_IS_SHOW_QUESTIONNAIRE_SUCCESS = 34;
    public static final int CODE_IS_SHOW_QUESTIONNAIRE_FAIL = 35;

    // 扫描二维码
    public static final int CODE_SCAN_QRCODE_SUCCESS = 36;
    public static final int CODE_SCAN_QRCODE_FAIL = 37;

    // checkPermissions 回调
    public static final int CODE_CHECK_PERMISSIONS_CALLBACK = 38;

    // 权限请求结果
    public static final int CODE_REQUEST_PERMISSIONS_SUCCESS = 39;
    public static final int CODE_REQUEST_PERMISSIONS_FAIL = 40;

    // 绑定客户端
    public static final int CODE_BINDING_CLIENT = 41;

    /**
     * CODE_CONFIG_OPE_INFO has no feature heading; the numbering simply continues from the
     * client-binding code.
     */
    public static final int CODE_CONFIG_OPE_INFO = 42;

    //区服
    public static final int CODE_INIT_SERVER_LIST = 43;
    public static final int CODE_INIT_MY_SERVER_LIST = 44;

    // 渠道sdk平台信息回调
    public static final int CODE_GET_SDK_INFO = 45;

    // 自定义-上报发送数据
    public static final int CODE_SEND_SUCCESS_SDK_INFO = 46;
    public static final int CODE_SEND_FAIL_SDK_INFO = 47;
}
