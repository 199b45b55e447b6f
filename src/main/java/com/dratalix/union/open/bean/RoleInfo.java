/*
 * A mutable bean describing the player's role. Only dataType, the server id and name, and the role
 * id, name and level have getters. RequestParams.buildRoleParams and OrderParams read those and
 * send the server fields as zoneId and zoneName. The remaining fields can only be set, and they
 * appear again only in toString.
 */
package com.dratalix.union.open.bean;

/**
 * The game's role. dataType: 1 create, 2 enter the game, 3 level up, 4 exit.
 */
public class RoleInfo {
    /**
     * An int, so it reads 0 until setDataType is called. 0 matches none of the listed kinds.
     */
    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Kept as text, so the level is sent exactly as given, for example "12".
     */
    private String roleLevel;
    private String roleBalance;
    private String combat;
    /**
     * These int amounts and durations read 0 when never set. No unit or range is checked here.
     */
    private int firstAmount;
    private int totalAmount;
    private int onlineSecond;
    private int onlinedaySecond;
    private int roleOnlieTime;
    /**
     * Longs with no unit checked here. Whatever the game passes appears unchanged in toString.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;
    /**
     * Stored as text, so a level such as "3" stays "3" without being parsed.
     */
    private String vip;
    private String roleProfession;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setCombat(String combat) {
        this.combat = combat;
    }

    public void setFirstAmount(int firstAmount) {
        this.firstAmount = firstAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setOnlineSecond(int onlineSecond) {
        this.onlineSecond = onlineSecond;
    }

    public void setOnlinedaySecond(int onlinedaySecond) {
        this.onlinedaySecond = onlinedaySecond;
    }

    public void setRoleOnlieTime(int roleOnlieTime) {
        this.roleOnlieTime = roleOnlieTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleProfession(String roleProfession) {
        this.roleProfession = roleProfession;
    }

    @Override
    public String toString() {
        // Includes the set-only fields too. For example, a role on server "s1" shows serverId=s1,
        // and a string that was never set prints as null.
        return "RoleInfo{dataType=" + dataType + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", roleBalance=" + roleBalance + ", combat=" + combat + ", firstAmount=" + firstAmount
                + ", totalAmount=" + totalAmount + ", onlineSecond=" + onlineSecond
                + ", onlinedaySecond=" + onlinedaySecond + ", roleOnlieTime=" + roleOnlieTime
                + ", roleCreateTime=" + roleCreateTime + ", roleLevelUpTime=" + roleLevelUpTime
                + ", vip=" + vip + ", roleProfession=" + roleProfession + "}";
    }
}
