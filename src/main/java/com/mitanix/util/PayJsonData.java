/*
 * Holds payment fields for a game as a read-only bean. Each field is private with a getter and no
 * setter, and the class declares no constructor. No code here assigns a value, so a field reads
 * null, or 0 for price, unless it is set elsewhere. toString renders all seventeen fields on one
 * line.
 */
package com.mitanix.util;

/**
 * FileDescription: 游戏支付所需的json数据
 */
public class PayJsonData {

    private String version;             // 数据协议版本号
    private String accId;               // 玩家缓存中获取的accId
    private String serverId;            // 服务器id
    private String serverName;          // 服务器名称
    private String roleId;              // 游戏内角色id
    private String roleName;            // 角色名称
    private String roleLevel;           // 角色等级
    private String vipLevel;            // vip等级
    private String balance;             // 账号余额
    private String coinBalance;         // 游戏内元宝余额
    private String goodId;              // 传入的道具id
    private String productId;
    private String productNumber;       // 购买数量的数字显示
    private String productName;         // 道具名称
    private String productDesc;         // 道具描述
    /**
     * A float, so amounts are stored as binary approximations; 6 prints as 6.0 in toString.
     */
    private float price;                // 道具实际金额
    private String extBase;             // 透传的base64数据

    public String getAccId() {
        return accId;
    }

    public String getBalance() {
        return balance;
    }

    public String getCoinBalance() {
        return coinBalance;
    }

    public String getExtBase() {
        return extBase;
    }

    public String getGoodId() {
        return goodId;
    }

    public float getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVersion() {
        return version;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    @Override
    public String toString() {
        // Looks like JSON, but the PayJsonData prefix stops it parsing as JSON. String values are
        // inserted as they are between quotes, and a null field prints as null inside quotes.
        // price is the only value left unquoted, as in "price":6.0.
        return "PayJsonData{" +
                "\"version\":\"" + version + "\"" +
                ", \"accId\":\"" + accId + "\"" +
                ", \"serverId\":\"" + serverId + "\"" +
                ", \"serverName\":\"" + serverName + "\"" +
                ", \"roleId\":\"" + roleId + "\"" +
                ", \"roleName\":\"" + roleName + "\"" +
                ", \"roleLevel\":\"" + roleLevel + "\"" +
                ", \"vipLevel\":\"" + vipLevel + "\"" +
                ", \"balance\":\"" + balance + "\"" +
                ", \"coinBalance\":\"" + coinBalance + "\"" +
                ", \"goodId\":\"" + goodId + "\"" +
                ", \"productId\":\"" + productId + "\"" +
                ", \"productNumber\":\"" + productNumber + "\"" +
                ", \"productName\":\"" + productName + "\"" +
                ", \"productDesc\":\"" + productDesc + "\"" +
                ", \"price\":" + price +
                ", \"extBase\":\"" + extBase + "\"" +
                "}";
    }
}
