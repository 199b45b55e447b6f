/*
 * Holds only public static final String constants, each the exact text of a field name or value
 * that other code uses to read or write parameters, configuration and result data. The class has
 * no methods and no state. Because every member is a compile-time constant, its value is copied
 * into each class that references it, so changing a string means recompiling those callers too.
 * Key spellings mix camelCase and snake_case and are matched as written, so case and underscores
 * matter. Two constants, TOKEN and LOGIN_DATA, share the text "token" and therefore name the same
 * field.
 */
package com.mitanix.best;

/**
 * 对参数类型进行说明
 */

public class ParamsConfig {
    /**
     * 初始化常量
     */
    public static final String HOSTURL = "hostUrl";
    /**
     * Keys for URLs and switches read from remote configuration; the URL keys are plain field
     * names, not addresses.
     */
    public static final String CONFIGURL = "configUrl";
    public static final String STATUS = "status";
    public static final String ONE_KEY_LOGIN_URL = "one_click_login";
    public static final String QRCODE_URL = "qrcode";
    public static final String REPORT_BILLING_RATE = "rate";
    public static final String SIMULATION_PAY_URL = "simulation_pay_url";
    public static final String GATE_WAY_URL = "gate_way_url";
    public static final String CONFIG = "config";
    public static final String IS_SELFSDK = "isSelfSDK";

    /**
     * Keys describing the SDK and the platform it runs on, grouped with the device and app
     * identifiers.
     */
    public static final String TYPE = "type";
    public static final String PI = "pi";
    public static final String RATIO = "ratio";
    public static final String OS = "os";
    public static final String SDKTYPE = "sdktype";
    public static final String SDKID = "sdkid";
    public static final String APPID = "appid";

    /**
     * 返回码
     */
    public static final String CODE = "code";
    /**
     * Channel identifiers sit under the return-code heading, but each is its own key;
     * sub_channel_id is reached through the name CCHID.
     */
    public static final String CHANNELID = "channel_id";
    public static final String CCHID = "sub_channel_id";
    public static final String CHANNEL_DEVICE_LOCK = "channel_device_lock";
    public static final String CPAPPID = "cp_app_id";


    /**
     * 登录返回参数
     */
    public static final String OPENID = "openid";
    public static final String NICKNAME = "nickname";
    public static final String TOKEN = "token";
    public static final String BALANCE = "balance";
    public static final String COINBALANCE = "coinBalance";
    public static final String VISITOR_BUTTON_URL = "visitor_button_url";
    public static final String WHILE_PLAYING_URL = "while_playing_url";
    public static final String VERSIONUSERFLAG = "version_user_flag";


    /**
     * Login result flag, kept apart from the login fields above only by spacing.
     */
    public static final String ISNEWACCOUNT = "isNewAccount";

    /**
     * 扩展字段
     */
    public static final String EXTRADATA = "extraData";

    /**
     * 支付参数
     */
    public static final String APIKEY = "appKey";
    /**
     * Payment and role keys; note that the constant APIKEY holds the text "appKey", so a search
     * for "apiKey" will not find the field it names.
     */
    public static final String APPSECRET = "appSecret";
    public static final String GOODID = "goodId";
    public static final String SERVERID = "serverId";
    public static final String ROLELEVEL = "roleLevel";
    public static final String VIPLEVEL = "vipLevel";
    public static final String ROLEID = "roleId";
    public static final String RECHARGEPRICE = "rechargePrice";
    public static final String ROLENAME = "roleName";
    public static final String ROLECREATETIME = "roleCreateTime";
    public static final String ROLELEVELUPTIME = "roleLevelUpTime";
    public static final String SERVERNAME = "serverName";
    public static final String ACCOUNTID = "accountId";
    public static final String GAMEACCOUNT = "gameAccount";

    /**
     * 商品属性
     */
    public static final String PRODUCTNUMBER = "productNumber";
    public static final String PRODUCTNAME = "productName";
    public static final String PRICE = "price";
    /**
     * 总金额
     * */
    public static final String TOTALFEE = "totalFee";
    /**
     * 拓展字段
     * */
    public static final String IFIELD_1 = "ifield_1";
    /**
     * Three numbered pairs of spare extension keys whose meaning is set by whoever fills them, not
     * by this class.
     */
    public static final String IFIELD_2 = "ifield_2";
    public static final String IFIELD_3 = "ifield_3";
    public static final String SFIELD_1 = "sfield_1";
    public static final String SFIELD_2 = "sfield_2";
    public static final String SFIELD_3 = "sfield_3";

    /**
     * Generic response keys; MESSAGE, MSG, DESC and DATA are different strings and are not
     * interchangeable.
     */
    public static final String MESSAGE = "message";

    public static final String EXDATA = "exdata";

    public static final String DATA = "data";

    public static final String DESC = "desc";

    /**
     * 虚拟币领取字段
     * */
    public static final String ACCID = "accId";
    public static final String COINNAME = "coinName";
    public static final String COINNUMBER = "coinNumber";
    public static final String COINTIME = "coinTime";

    /**
     * 扩展字段抽离
     */
    public static final String EXTBASE = "extBase";

    /**
     * 获取用户信息入参
     */
    public static final String LEVEL = "level";
    public static final String PARTYNAME = "partyName";

    /**
     * Login-code and info-URL keys used as inputs when fetching user information.
     */
    public static final String LOGINCODE = "loginCode";
    public static final String OPE_INFO_URL = "ope_info_url";

    /**
     *升级返回参数
     */
    public static final String ISSUCCESS = "isSuccess";
    public static final String NEWLEVEL = "newLevel";

    public static final String PRODUCTDESC = "productDesc";
    public static final String COMBATEFFECTIVENESS = "combatEffectiveness";
    public static final String EVENT = "event";
    public static final String MSG = "msg";

    /**
     * 是否base64编码
     */
    public static final String BASE64 = "base64";
    /**
     * Keys for wrapped parameters and device identity; the UUID constant below is a literal value
     * to compare against, not a key.
     */
    public static final String PARAMS = "params";
    public static final String EXTERNAL_UUID = "external_uuid";
    public static final String DEVICETOKENS  = "device_tokens";
    /*空设备 UUID*/
    public static final String NULL_VALUE_DEVICE_UUID  = "00000000-0000-0000-0000-000000000000";

    public static final String VERSION = "version";
    public static final String WELFARE_INFO_URL = "welfare_info_url";
    public static final String CAREER = "career";

    /**
     * The value is used exactly as written; changing it changes the field that gets looked up.
     */
    public static final String LUA_ENCRYPTION_SWITCH_KEY = "r_mz_pj";

    public static final String FIRST_OPEN_SERVER_TIME = "first_open_server_time";

    /**
     * 远程更新配置参数
     */
    public static final String RES_UPDATE_URL = "res_update_url";
    public static final String LOGIN_NOTICE_URL = "login_notice_url";
    public static final String GENERATE_ORDER_URL = "generate_order_url";
    /**
     * Remote-update keys for resources, notices, order creation, payment notification environment
     * and feedback.
     */
    public static final String PAY_NOTIFY_ENV = "pay_notify_env";
    public static final String FEEDBACK_URL = "feedback_url";

    public static final String METHOD = "method";

    /**
     * Values for the METHOD key, spelled exactly like the short names of Android runtime
     * permissions.
     */
    public static final String METHOD_CAMERA = "CAMERA";

    public static final String METHOD_RECORD_AUDIO = "RECORD_AUDIO";

    public static final String METHOD_READ_EXTERNAL_STORAGE = "READ_EXTERNAL_STORAGE";

    /**
     * Same text as TOKEN, so both constants read and write one field.
     */
    public static final String LOGIN_DATA = "token";
}
