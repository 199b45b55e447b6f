/*
 * Parses a JSON string of game-role attributes into an object of twenty-one String fields, which
 * callers read through getters, and hands each parsed object to the GameRoleInfo singleton. From
 * outside, newBuild is the only way to create one. It runs the private constructor, which reads
 * every field with optString using the key names in DataKey, then passes the result to
 * updateRoleData before returning it. No value is converted, so numbers and times stay as the text
 * the caller sent.
 */
package com.mitanix.util;

import com.mitanix.sdk.data.GameRoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There are no setters, so after construction a role's data changes only by building a new object
 * through newBuild.
 */
public class RoleJsonData{

    /**
     * Each field is "" when its key is absent from otherwise valid JSON, and null when the whole
     * string failed to parse.
     */
    private String zoneId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;

    private String roleLevel;
    private String vipLevel;
    private String balance;
    private String coinBalance;
    private String partyName;
    private String roleCreateTime;

    private String roleLevelUpTime;

    private String job;
    private String img;
    private String serverOpenTime;
    private String roleFightValue;

    /**
     * The amount and online-time fields below are read from keys with a "role" prefix, unlike
     * their field names. A JSON object built from the field names therefore leaves these four
     * empty.
     */
    private String firstAmount;
    private String totalAmount;

    private String onlineSecond;
    private String onlineDaySecond;
    private String roleOnlineTime;

    /**
     * Private so that every instance created from outside goes through newBuild and is registered
     * with GameRoleInfo.
     */
    private RoleJsonData(String jsonstr) {
        try {
            // Malformed text throws JSONException here, before any assignment, so all fields stay
            // null rather than "".
            JSONObject jsonData = new JSONObject(jsonstr);

            // optString returns "" for a missing key and turns non-string values into text, so
            // {"roleLevel":12} gives roleLevel "12".
            this.zoneId = jsonData.optString(RoleJsonData.DataKey.KEY_ZONEID);// 所属大区
            this.serverId = jsonData.optString(RoleJsonData.DataKey.KEY_SERVERID);// 游戏服ID
            this.serverName = jsonData.optString(RoleJsonData.DataKey.KEY_SERVERNAME);// 游戏服名字
            this.roleId = jsonData.optString(RoleJsonData.DataKey.KEY_ROLEID);// 角色ID
            this.roleName = jsonData.optString(RoleJsonData.DataKey.KEY_ROLENAME);// 角色名字
            this.roleLevel = jsonData.optString(RoleJsonData.DataKey.KEY_ROLELEVEL);// 角色等级
            this.vipLevel = jsonData.optString(RoleJsonData.DataKey.KEY_VIPLEVEL);// VIP/paylv等级
            // Read the same way as the other fields, with no numeric check, so a value such as
            // "abc" is stored as it is.
            this.balance = jsonData.optString(RoleJsonData.DataKey.KEY_BALANCE);
            this.coinBalance = jsonData.optString(RoleJsonData.DataKey.KEY_COINBALANCE);// 剩余元宝
            this.partyName = jsonData.optString(RoleJsonData.DataKey.KEY_PARTYNAME);// 帮派名
            this.roleCreateTime = jsonData.optString(RoleJsonData.DataKey.KEY_ROLECREATETIME);// 创建时间
            this.roleLevelUpTime = jsonData.optString(RoleJsonData.DataKey.KEY_ROLELEVELUPTIME);//升级时间

            this.job = jsonData.optString(RoleJsonData.DataKey.KEY_JOB);// 角色职业ID
            this.img = jsonData.optString(RoleJsonData.DataKey.KEY_IMG); // 角色图标
            this.serverOpenTime = jsonData.optString(RoleJsonData.DataKey.KEY_SERVEROPENTIME);// 开服时间
            this.roleFightValue = jsonData.optString(RoleJsonData.DataKey.KEY_ROLEFIGHTVALUE);// 战力

            this.firstAmount = jsonData.optString(RoleJsonData.DataKey.KEY_FIRSTAMOUNT);// 首次充值金额
            this.totalAmount = jsonData.optString(RoleJsonData.DataKey.KEY_TOTALAMOUNT);// 累计充值金额

            this.onlineSecond = jsonData.optString(RoleJsonData.DataKey.KEY_ONLINESECOND);// 当前角色在线时长
            this.onlineDaySecond = jsonData.optString(RoleJsonData.DataKey.KEY_ONLINEDAYSECOND);// 当天在线时间(秒)
            this.roleOnlineTime = jsonData.optString(RoleJsonData.DataKey.KEY_ROLEONLINETIME);// 角色在线时间

        } catch (JSONException e) {
            // The error is only printed and the constructor still returns normally. Callers can
            // tell a failed parse from a good one only by the null fields.
            e.printStackTrace();
        }
    }

    /**
     * Builds and registers in one step. updateRoleData receives the object even when parsing
     * failed, so its fields may all be null.
     */
    public static RoleJsonData newBuild(String jsonstr) {
        RoleJsonData data = new RoleJsonData(jsonstr);

        // Runs before the return, so the singleton already holds this data when the caller gets
        // the object.
        GameRoleInfo.getInstance().updateRoleData(data);
        return data;
    }


    /**
     * Holds only the JSON key-name constants. The class is package-private, so only code in this
     * package can refer to these names.
     */
    class DataKey {

        public static final String KEY_ZONEID = "zoneId";
        public static final String KEY_SERVERID = "serverId";
        public static final String KEY_SERVERNAME = "serverName";
        public static final String KEY_ROLEID = "roleId";
        public static final String KEY_ROLENAME = "roleName";
        public static final String KEY_ROLELEVEL = "roleLevel";
        public static final String KEY_VIPLEVEL = "vipLevel";
        public static final String KEY_BALANCE = "balance";
        public static final String KEY_COINBALANCE = "coinBalance";
        public static final String KEY_PARTYNAME = "partyName";
        public static final String KEY_ROLECREATETIME = "roleCreateTime";
        public static final String KEY_ROLELEVELUPTIME = "roleLevelUpTime";
        public static final String KEY_JOB = "job";
        public static final String KEY_IMG = "img";
        public static final String KEY_SERVEROPENTIME = "serverOpenTime";
        public static final String KEY_ROLEFIGHTVALUE = "roleFightValue";
        public static final String KEY_FIRSTAMOUNT = "roleFirstAmount";
        public static final String KEY_TOTALAMOUNT = "roleTotalAmount";
        public static final String KEY_ONLINESECOND = "roleOnlineSecond";
        public static final String KEY_ONLINEDAYSECOND = "roleOnlineDaySecond";
        public static final String KEY_ROLEONLINETIME = "roleOnlineTime";
    }

    public String getBalance() {
        return balance;
    }

    public String getCoinBalance() {
        return coinBalance;
    }

    public String getFirstAmount() {
        return firstAmount;
    }

    public String getImg() {
        return img;
    }

    public String getJob() {
        return job;
    }

    public String getOnlineDaySecond() {
        return onlineDaySecond;
    }

    public String getOnlineSecond() {
        return onlineSecond;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleFightValue() {
        return roleFightValue;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleOnlineTime() {
        return roleOnlineTime;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerOpenTime() {
        return serverOpenTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    /**
     * The output looks like JSON but cannot be passed back to newBuild. It has the "RoleJsonData"
     * prefix, values are not escaped, four keys use the field names rather than the DataKey
     * names, and "RoleOnlineTime" differs from its DataKey name in case. Null fields print as
     * null inside quotes.
     */
    @Override
    public String toString() {
        // For the input {"roleId":"7"}, the output begins RoleJsonData{"zoneId":"", with
        // "roleId":"7" further on, and every absent key shows as "".
        return "RoleJsonData{" +
                "\"zoneId\":\"" + zoneId + "\"" +
                ", \"serverId\":\"" + serverId + "\"" +
                ", \"serverName\":\"" + serverName + "\"" +
                ", \"roleId\":\"" + roleId + "\"" +
                ", \"roleName\":\"" + roleName + "\"" +
                ", \"roleLevel\":\"" + roleLevel + "\"" +
                ", \"vipLevel\":\"" + vipLevel + "\"" +
                ", \"balance\":\"" + balance + "\"" +
                ", \"coinBalance\":\"" + coinBalance + "\"" +
                ", \"partyName\":\"" + partyName + "\"" +
                ", \"roleCreateTime\":\"" + roleCreateTime + "\"" +
                ", \"roleLevelUpTime\":\"" + roleLevelUpTime + "\"" +
                ", \"job\":\"" + job + "\"" +
                ", \"img\":\"" + img + "\"" +
                ", \"serverOpenTime\":\"" + serverOpenTime + "\"" +
                ", \"roleFightValue\":\"" + roleFightValue + "\"" +
                ", \"firstAmount\":\"" + firstAmount + "\"" +
                ", \"totalAmount\":\"" + totalAmount + "\"" +
                ", \"onlineSecond\":\"" + onlineSecond + "\"" +
                ", \"onlineDaySecond\":\"" + onlineDaySecond + "\"" +
                ", \"RoleOnlineTime\":\"" + roleOnlineTime + "\"" +
                '}';
    }
}
