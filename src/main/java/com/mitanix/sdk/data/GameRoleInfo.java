/*
 * Keeps one in-memory record of the logged-in account and its current game role, shared through
 * getInstance, which creates it on first call. Login code fills the account fields through
 * setters, several of which ignore empty input so a known id is not blanked. updateRoleData merges
 * role reports the same way, overwriting a field only when the report carries a non-empty value
 * and turning amounts and times into ints. getChannelSdkId falls back to the platform open id, and
 * getDeviceUUID may refresh the device id from XlcwAnalytics.
 */
package com.mitanix.sdk.data;

import android.text.TextUtils;

import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.util.RoleJsonData;

import org.json.JSONObject;

// 游戏账号角色信息
public class GameRoleInfo {
    /**
     * Created lazily by getInstance; the private constructor keeps other code from making a second
     * record.
     */
    private static GameRoleInfo instance = null;

    /**
     * XLSDK登录账号
     */
    private String mGameAccountId = "";
    /**
     * 渠道SDK的openid
     */
    private String mPlatformOpenId = "";
    /**
     * 渠道SDK的userId
     */
    private String mChannelSdkId = "";
    /**
     * 渠道SDK的token
     */
    private String mChannelSdkToken = "";

    private String mDeviceUUID = "";

    private String mZoneId = "";
    private String mServerId = "";
    private String mServerName = "";
    private String mRoleId = "";
    private String mRoleName = "";
    private String mRoleLevel = "";
    /**
     * VIP level and balance start as "0", unlike the other text fields, so reads before any role
     * report see a zero.
     */
    private String mRoleVipLevel = "0";
    private String mRoleBalance = "0";
    private String mRoleCoinBalance = "";
    private String mRolePartyName = "";
    private String mRoleCreateTime = "";
    private String mRoleLevelUpTime = "";
    private String mJob = "";
    private String mImg = "";
    private String mServerOpenTime = "";
    private String mRoleFightValue = "";
    // 充值金额与在线时长信息
    private int mRoleFirstAmount;
    private int mRoleTotalAmount;
    private int mRoleOnlineSecond;
    private int mRoleOnlineDaySecond;
    private int mRoleRoleOnlineTime;
    // 研运登录接口的返回详情
    private JSONObject mLoginData = null;

    private GameRoleInfo() {

    }

    public static GameRoleInfo getInstance() {
        if (instance == null) {
            instance = new GameRoleInfo();
        }
        return instance;
    }

    /**
     * Refreshes only while mDeviceUUID equals the exact literal compared below; any other stored
     * value, the initial one included, is returned by getDeviceUUID unchanged without asking
     * XlcwAnalytics.
     */
    private void updateDeviceUUID() {
        XlcwLog.protectedD("GameRoleInfo.updateDeviceUUID >> DeviceUUID:" + mDeviceUUID);
        if (!"00000000-0000-0000-0000-000000000000".equals(mDeviceUUID)) {
            // 如果不为默认数据则直接返回
            return;
        }

        String uuid = XlcwAnalytics.getInstance().getUUID();
        // An empty result keeps the stored literal, so the next getDeviceUUID call tries again.
        if (TextUtils.isEmpty(uuid)) {
            // 无效预防更新
            return;
        }

        mDeviceUUID = uuid;
        XlcwLog.protectedI("GameRoleInfo.updateDeviceUUID >> Refresh DeviceUUID:" + mDeviceUUID);
    }

    public String getChannelSdkId() {
        // Falls back to mPlatformOpenId until a channel user id is set; since setChannelSdkId
        // ignores empty input, a set id stays until another non-empty id replaces it.
        if (TextUtils.isEmpty(mChannelSdkId)) {
            return mPlatformOpenId;
        }
        return mChannelSdkId;
    }

    public String getChannelSdkToken() {
        return mChannelSdkToken;
    }

    public String getDeviceUUID() {
        updateDeviceUUID();
        return mDeviceUUID;
    }

    public String getGameUserId() {
        return mGameAccountId;
    }

    public String getImg() {
        return mImg;
    }

    public String getJob() {
        return mJob;
    }

    public String getLoginData() {
        // Gives an empty string before setLoginData, otherwise the object's JSON text, including
        // any "openid" that setPlatformOpenId wrote into it.
        if (mLoginData == null) {
            return "";
        }
        return mLoginData.toString();
    }

    public String getPlatformOpenId() {
        return mPlatformOpenId;
    }

    public String getRoleBalance() {
        return mRoleBalance;
    }

    public String getRoleCoinBalance() {
        return mRoleCoinBalance;
    }

    public String getRoleCreateTime() {
        return mRoleCreateTime;
    }

    public String getRoleFightValue() {
        return mRoleFightValue;
    }

    public int getRoleFirstAmount() {
        return mRoleFirstAmount;
    }

    public String getRoleId() {
        return mRoleId;
    }


    public String getRoleLevel() {
        return mRoleLevel;
    }

    public String getRoleLevelUpTime() {
        return mRoleLevelUpTime;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public int getRoleOnlineDaySecond() {
        return mRoleOnlineDaySecond;
    }

    public int getRoleOnlineSecond() {
        return mRoleOnlineSecond;
    }

    public String getRolePartyName() {
        return mRolePartyName;
    }

    public int getRoleRoleOnlineTime() {
        return mRoleRoleOnlineTime;
    }

    public int getRoleTotalAmount() {
        return mRoleTotalAmount;
    }

    public String getRoleVipLevel() {
        return mRoleVipLevel;
    }

    public String getServerId() {
        return mServerId;
    }

    public String getServerName() {
        return mServerName;
    }

    public String getServerOpenTime() {
        return mServerOpenTime;
    }

    public String getZoneId() {
        return mZoneId;
    }


    public void setChannelSdkId(String channelSdkUserId) {
        // Empty or null input is ignored, so a later empty id cannot clear one already stored.
        if (TextUtils.isEmpty(channelSdkUserId)) {
            return;
        }
        mChannelSdkId = channelSdkUserId;
    }

    public void setChannelSdkToken(String channelSdkToken) {
        // Unlike the id setters, this one and setDeviceUUID store any value, null or empty
        // included.
        mChannelSdkToken = channelSdkToken;
    }

    public void setDeviceUUID(String deviceUUID) {
        mDeviceUUID = deviceUUID;
    }

    public void setGameUserId(String gameUserId) {
        if (TextUtils.isEmpty(gameUserId)) {
            return;
        }
        mGameAccountId = gameUserId;
    }

    public void setLoginData(JSONObject loginData) {
        // Stores the caller's object itself, so setPlatformOpenId's put changes that same object.
        // Call this before setPlatformOpenId: a later call replaces the object and drops the
        // injected openid unless the new object carries one.
        mLoginData = loginData;
    }

    public void setPlatformOpenId(String platformUserId) {
        if (TextUtils.isEmpty(platformUserId)) {
            return;
        }
        mPlatformOpenId = platformUserId;
        // A non-empty id also goes to XlcwAnalytics and, when login data is already stored, into
        // it under "openid"; a failing put is printed and the id stays set.
        XlcwAnalytics.getInstance().setOpenId(mPlatformOpenId);

        try {
            if (mLoginData != null) {
                mLoginData.put("openid", mPlatformOpenId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateRoleData(RoleJsonData roleData) {
        // Null input changes nothing. For example, a report carrying only roleLevel "35" updates
        // mRoleLevel and leaves every other field as it was; no field can be reset to empty
        // through this method.
        if (roleData == null) {
            return;
        }

        String zoneId = roleData.getZoneId();
        String serverId = roleData.getServerId();
        String serverName = roleData.getServerName();
        String roleId = roleData.getRoleId();
        String roleName = roleData.getRoleName();
        String roleLevel = roleData.getRoleLevel();
        String roleVipLevel = roleData.getVipLevel();
        String roleBalance = roleData.getBalance();
        String roleCoinBalance = roleData.getCoinBalance();
        String rolePartyName = roleData.getPartyName();
        String roleCreateTime = roleData.getRoleCreateTime();
        String roleLevelUpTime = roleData.getRoleLevelUpTime();
        String roleJob = roleData.getJob();
        String roleImg = roleData.getImg();
        String serverOpenTime = roleData.getServerOpenTime();
        String roleFightValue = roleData.getRoleFightValue();
        String firstAmount = roleData.getFirstAmount();
        String totalAmount = roleData.getTotalAmount();
        String onlineSecond = roleData.getOnlineSecond();
        String onlineDaySecond = roleData.getOnlineDaySecond();
        String roleOnlineTime = roleData.getRoleOnlineTime();

        if (!TextUtils.isEmpty(zoneId)) {
            this.mZoneId = zoneId;
        }
        if (!TextUtils.isEmpty(serverId)) {
            this.mServerId = serverId;
        }
        if (!TextUtils.isEmpty(serverName)) {
            this.mServerName = serverName;
        }
        if (!TextUtils.isEmpty(roleId)) {
            this.mRoleId = roleId;
        }
        if (!TextUtils.isEmpty(roleName)) {
            this.mRoleName = roleName;
        }
        if (!TextUtils.isEmpty(roleLevel)) {
            this.mRoleLevel = roleLevel;
        }
        if (!TextUtils.isEmpty(roleVipLevel)) {
            this.mRoleVipLevel = roleVipLevel;
        }
        if (!TextUtils.isEmpty(roleBalance)) {
            this.mRoleBalance = roleBalance;
        }
        if (!TextUtils.isEmpty(roleCoinBalance)) {
            this.mRoleCoinBalance = roleCoinBalance;
        }
        if (!TextUtils.isEmpty(rolePartyName)) {
            this.mRolePartyName = rolePartyName;
        }
        if (!TextUtils.isEmpty(roleCreateTime)) {
            this.mRoleCreateTime = roleCreateTime;
        }
        if (!TextUtils.isEmpty(roleLevelUpTime)) {
            this.mRoleLevelUpTime = roleLevelUpTime;
        }
        if (!TextUtils.isEmpty(roleJob)) {
            this.mJob = roleJob;
        }
        if (!TextUtils.isEmpty(roleImg)) {
            this.mImg = roleImg;
        }
        if (!TextUtils.isEmpty(serverOpenTime)) {
            this.mServerOpenTime = serverOpenTime;
        }
        if (!TextUtils.isEmpty(roleFightValue)) {
            this.mRoleFightValue = roleFightValue;
        }
        // Amounts and times arrive as text and are stored as int; for example, "648" becomes 648 and
        // "648.5" becomes 648. Text that is no number keeps the stored value.
        if (!TextUtils.isEmpty(firstAmount)) {
            this.mRoleFirstAmount = toInt(firstAmount, this.mRoleFirstAmount);
        }
        if (!TextUtils.isEmpty(totalAmount)) {
            this.mRoleTotalAmount = toInt(totalAmount, this.mRoleTotalAmount);
        }
        if (!TextUtils.isEmpty(onlineSecond)) {
            this.mRoleOnlineSecond = toInt(onlineSecond, this.mRoleOnlineSecond);
        }
        if (!TextUtils.isEmpty(onlineDaySecond)) {
            this.mRoleOnlineDaySecond = toInt(onlineDaySecond, this.mRoleOnlineDaySecond);
        }
        if (!TextUtils.isEmpty(roleOnlineTime)) {
            this.mRoleRoleOnlineTime = toInt(roleOnlineTime, this.mRoleRoleOnlineTime);
        }
    }

    /** The number's whole part, held within int's range; the current value when the text is no number. */
    private static int toInt(String value, int current) {
        // Only NumberFormatException is caught; callers check isEmpty first, so null never arrives
        // here. "1e3" gives 1000, and "NaN" gives 0 rather than current.
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return current;
        }
    }

    @Override
    public String toString() {
        // Lists every field except mLoginData, the channel token included.
        return "GameRoleInfo{" +
                "GameUserId='" + mGameAccountId + '\'' +
                ", PlatformOpenId='" + mPlatformOpenId + '\'' +
                ", ChannelSdkId='" + mChannelSdkId + '\'' +
                ", ChannelSdkToken='" + mChannelSdkToken + '\'' +
                ", DeviceUUID='" + mDeviceUUID + '\'' +
                ", ZoneId='" + mZoneId + '\'' +
                ", ServerId='" + mServerId + '\'' +
                ", ServerName='" + mServerName + '\'' +
                ", RoleId='" + mRoleId + '\'' +
                ", RoleName='" + mRoleName + '\'' +
                ", RoleLevel='" + mRoleLevel + '\'' +
                ", RoleVipLevel='" + mRoleVipLevel + '\'' +
                ", RoleBalance='" + mRoleBalance + '\'' +
                ", RoleCoinBalance='" + mRoleCoinBalance + '\'' +
                ", RolePartyName='" + mRolePartyName + '\'' +
                ", RoleCreateTime='" + mRoleCreateTime + '\'' +
                ", RoleLevelUpTime='" + mRoleLevelUpTime + '\'' +
                ", RoleLevelUpTime='" + mRoleLevelUpTime + '\'' +
                ", Job='" + mJob + '\'' +
                ", Img='" + mImg + '\'' +
                ", ServerOpenTime='" + mServerOpenTime + '\'' +
                ", RoleFightValue='" + mRoleFightValue + '\'' +
                ", mRoleFirstAmount='" + mRoleFirstAmount + '\'' +
                ", mRoleTotalAmount='" + mRoleTotalAmount + '\'' +
                ", mRoleOnlineSecond='" + mRoleOnlineSecond + '\'' +
                ", mRoleOnlineDaySecond='" + mRoleOnlineDaySecond + '\'' +
                ", mRoleRoleOnlineTime='" + mRoleRoleOnlineTime + '\'' +
                '}';
    }
}
