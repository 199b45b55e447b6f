package com.mitanix.best.oversea.api.unity;

/**
 * @Description: 游戏策略接口，策略模式
 */
public interface IGameStrategy {

    /**
     * 初始化SDK
     */
    void _init();

    /**
     * 检查某一项 Api 是否可用
     */
    boolean _apiAvailable(int api);
    /**
     * 调用某一项功能
     */
    void _callFunction(int function);

    // 获取游戏Id
    String _getGameId();

    // 获取渠道Id
    String _getChannelId();

    // 获取子渠道Id
    String _getCCHId();

    // 获取网关地址
    String _getGateWayUrl();

    // 获取SDK类型
    String _getSdkType();

    //获取设备的id
    String _getDeviceId();

    //获取当前的系统
    String _getOs();

    //获取基础参数json
    String _getBaseJson();

    /**
     * 初始化配置的参数信息
     */
    void _initConfigOpeInfo();

    //登录
    void _login();

    //登录
    void _login(String jsonData);

    //再次登录
    void _againOnLogin();

    //退出游戏
    void _logout();

    //切换用户
    void _switchUser();

    //支付，需要在json里面写
    void _pay(String jsonData);

    //创建角色
    void _createRole(String jsonData);

    //改名
    void _roleRename(String jsonData);

    //升级
    void _roleUpgrade(String jsonData);

    //角色心跳
    void _roleHeartBeat(String jsonData);

    //进入服务器
    void _enterServer(String jsonData);

    //游戏中启动各种事件
    void _gameEvent(String jsonData);

    //启动渠道相应的事件
    void _channelGameEvent(String jsonData);

    //请求自己的服务器列表
    void _getMyServerList(String jsonData);

    //获取服务器列表
    void _getServersList(String jsonData);

    //绑定帐号
    void _bindingClient(int type, String jsonData);

    //初始化游戏相关的URL
    void _initHost(String jsonData);

    //申请相应的权限
    void _activePermissions(String jsonData);

    //检查权限
    void _checkPermission(String jsonData);

    //申请权限
    void _requestPermission(String jsonData);

    //写数据到粘贴板
    void _writeClipBoard(String text);

    //查询产品信息
    void _queryProducts(String jsonData);

    //检查实名认证
    void _realNameAuth();

    //第三方SDK的实名认证，例如渠道实名认证
    void _realNameChange();

    //初始化认证的模式
    void _setRealNameMode(int mode);

    //发送数据的发送间隔
    void _setSendDataTime(int seconds);

    //第三方SDK的实名认证状态通知
    void _checkRealName();

    //调用游戏退出的操作
    void _killGame();

    /**
     * @description 判断SDK是否自带退出框，true：是，将不会调用unity的退出框。false：游戏退出时弹出unity退出框。
     * @return: boolean
     */
    boolean _exitDialog();

    /**
     * 是否使用SDK自有框架
     * true：使用自有SDK的框架
     * false：使用渠道SDK的框架
     */
    boolean _useSelfSDK();

    /**
     * @description 获取同步的SDK信息
     */
    String _getSyncSdkInfo(String jsonData);

    //获取边玩边下的下载地址
    String _getPlayingDownLoadUrl();

    //获取版本更新地址
    String _getVerUpdateUrl();

    //获取首服开服时间
    String _getFirstOpenServerTime();

    //获取客服地址
    String _getCustomerServiceUrl();

    //获取App版本号
    String _getAppVersionName();
    /**
     * Numeric counterpart of _getAppVersionName.
     */
    int _getAppVersionCode();

    //开始加载界面
    void _startLoadingUI();

    //启动游戏
    void _startGame(String jsonData);

    /**
     * Takes no data and returns nothing, so any outcome has to reach the game through a callback.
     */
    void _userDeletion();

    //获取登录公告
    String _getLoginNotice();

    /**
    * @description: 调用刷新数据
    */
    void _flushData();

    //获取支付回调环境
    String _getPayNotifyEnv();

    //订单信息
    void _callOrderInfo(String jsonData);
    /**
     * Like most methods here, these take the game's data as a JSON string.
     */
    void _reportDeviceInfo(String jsonData);
    void _onClickUIToSDK(String jsonData);
    /**
     * Takes a plain string rather than JSON.
     */
    void _setBuglyUserId(String userId);

    //检查功能是否支持
    boolean _checkFuncSupport(int function);

    //token验证
    void _tokenVerify(String jsonData);

    //关闭socket
    void _closeSocket();
    /**
     * Counterpart of _closeSocket.
     */
    void _openSocket();

    /**
     * Returned as a String, like the other identifier getters such as _getDeviceId.
     */
    String _getImei();


    //跳转到应程序设置页面
    void _jumpToAppSettingsPage();
}
