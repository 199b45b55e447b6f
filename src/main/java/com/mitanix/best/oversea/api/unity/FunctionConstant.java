package com.mitanix.best.oversea.api.unity;

/**
 * @Description: 方法调用时的回调方法，用于与Unity交互
 */
public class FunctionConstant {

    // 功能 回调

    /**
     * 初始化
     */
    public final static String OnInit = "OnInit";

    /**
     * 登录 回调
     */
    public final static String OnLogin = "OnLogin";

    /**
     * 扫码登录 回调
     */
    public final static String OnScanQRCodeLogin = "OnScanQRCodeLogin";

    /**
     * 登录公告 回调
     */
    public final static String OnLoginNotice = "OnLoginNotice";

    /**
     * 切换帐号 回调
     */
    public final static String OnSwitchAccount = "OnSwitchAccount";

    /**
     * 登出 回调
     */
    public final static String OnLogout = "OnLogout";

    /**
     * 支付 回调
     */
    public final static String OnPay = "OnPay";

    /**
     * 更新设备信息 回调
     */
    public final static String OnUpdateDeviceInfo = "OnUpdateDeviceInfo";

    /**
     * 发送SDK信息给客户端 回调
     */
    public static final String OnSendSdkInfoToClient = "OnSendSdkInfoToClient";

    /**
     * 获取SDK信息 回调
     */
    public static final String OnGetSdkInfo = "OnGetSdkInfo";

    /**
     * 第三方分享 回调
     */
    public static final String OnShareFinish = "OnShareFinish";

    /**
     * 绑定帐号 回调
     */
    public final static String OnBindingAccount = "OnBindingAccount";

    /**
     * 上传异常 回调
     */
    public static final String OnUploadCrash = "OnUploadCrash";

    /**
     * 是否显示问卷 回调
     */
    public static final String OnIsShowQuestionnaire = "OnIsShowQuestionnaire";

    /**
     * 初始化渠道服务器列表 回调
     */
    public final static String OnInitServerList = "OnInitServerList";

    /**
     * 初始化 自己服务器列表 回调
     */
    public final static String OnInitMyServerList = "OnInitMyServerList";

    /**
     * 帐号转移 回调
     */
    public final static String OnAccountTransfer = "OnAccountTransfer";

    /**
     * 绑定客户端 回调
     */
    public final static String OnBindingClient = "OnBindingClient";

    /**
     * 初始化服务器相关的地址 回调
     */
    public final static String OnInitHost = "OnInitHost";

    /**
     * 扫描图片 回调
     */
    public final static String OnScanPhoto = "OnScanPhoto";

    /**
     * 活动权限 回调
     */
    public final static String OnActivePermissions = "OnActivePermissions";

    /**
     * 判断权限 回调
     */
    public final static String OnCheckPermission = "OnCheckPermission";

    /**
     * 申请权限 回调
     */
    public final static String OnRequestPermission = "OnRequestPermission";

    /**
     * 选择图像 回调
     */
    public final static String OnSelectAvatar = "OnSelectAvatar";

    /**
     * 显示原始手机相册 回调
     */
    public final static String OnShowOriginalPhoneAlbum = "OnShowOriginalPhoneAlbum";

    /**
     * 手机相册 回调
     */
    public final static String OnShowPhoneAlbum = "OnShowPhoneAlbum";

    /**
     * 查询产品信息 回调
     */
    public final static String OnQueryProductsInfo = "OnQueryProductsInfo";

    /**
     * 初始化config 回调
     */
    public final static String OnConfigOpeInfo = "OnConfigOpeInfo";

    /**
     * 实名认证 回调
     */
    public final static String OnRealNameAuth = "OnRealNameAuth";

    /**
     * 实名认证：查询当前实名状态 回调
     */
    public final static String OnRealNameCheck = "OnRealNameCheck";

    /**
     * 低内存 回调
     */
    public final static String OnLowMemory = "OnLowMemory";

    /**
     * 内存修剪 回调
     */
    public final static String OnTrimMemory = "OnTrimMemory";

    /**
     * 配置改变 回调
     */
    public final static String OnConfigurationChanged = "OnConfigurationChanged";

    /**
     * 截屏 回调。
     */
    public final static String OnScreenCapture = "OnScreenCapture";

    /**
     * 压缩图片 回调。
     */
    public final static String OnCompressPic = "OnCompressPic";

    /**
     * HomenetAccount 回调。
     */
    public final static String OnHomenetAccount = "OnHomenetAccount";
}
