/*
 * Mutable holder for one payment request, covering product, price, quantities, role and server,
 * order and signature data, filled through setters and passed to IPay.pay. The class does no
 * validation or conversion: each setter stores its argument as given and each getter returns it.
 * String fields that were never set stay null and numeric fields stay zero.
 */
package com.mitanix.sdk;

/**
 * 支付参数对象
 */
public class PayParams {
    /**
     * accountID
     */
    private String accountUid;
    /**
     * 产品编码
     */
    private String goodId;
    /**
     * 商品ID
     */
    private String productId;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 商品信息
     */
    private String productDesc;
    /**
     * 价格
     */
    private float price;
    /**
     * 货币转化比率
     */
    private int ratio;
    /**
     * 购买数量
     */
    private int buyNum;
    /**
     * 游戏币数量
     */
    private int coinNum;
    /**
     * 游戏分区Id
     */
    private String zoneId;
    /**
     * 服务器Id
     */
    private String serverId;
    /**
     * 服务器名称
     */
    private String serverName;
    /**
     * 角色ID
     */
    private String roleId;
    /**
     * 角色名称
     */
    private String roleName;
    /**
     * 角色等级
     */
    private String roleLevel;
    /**
     * 支付回调地址
     */
    private String payNotifyUrl;
    /**
     * vip等级
     */
    private String vip;
    /**
     * 订单号
     */
    private String orderID;
    /**
     * 扩展参数
     */
    private String extension;
    /**
     * 签名数据
     */
    private String sign;
    /**
     * 包名
     */
    private String packageName;

    /**
     * Null until setAccountUid is called; no getter substitutes a default for a missing value.
     */
    public String getAccountUid() {
        return accountUid;
    }

    /**
     * A primitive int, so a quantity that was never set reads as 0 and cannot be told apart from
     * an explicit zero.
     */
    public int getBuyNum() {
        return buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public String getGoodId() {
        return goodId;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    /**
     * A float, so decimal prices are held in binary form: 0.1f is not exactly one tenth, and sums
     * of such prices can drift. Nothing here applies ratio or IPay.getCurrencyConversionMultiple,
     * which returns 100 by default, so 6.0f stays 6.0.
     */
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

    /**
     * Returned as stored; this class never uses it to scale price or coinNum.
     */
    public int getRatio() {
        return ratio;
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

    public String getSign() {
        return sign;
    }

    public String getVip() {
        return vip;
    }

    public String getZoneId() {
        return zoneId;
    }

    /**
     * Setters accept null, empty and negative values without any check.
     */
    public void setAccountUid(String accountUid) {
        this.accountUid = accountUid;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    /**
     * Any float is accepted, including negative, NaN and infinite values.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Only stored and returned; this class neither computes nor verifies a signature.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Every field is printed, including sign and payNotifyUrl. Strings appear in quotes and unset
     * ones as the text null, e.g. roleId='null', while price prints in float form such as 6.0.
     */
    @Override
    public String toString() {
        return "PayParams{" +
                "accountUid='" + accountUid + '\'' +
                ", goodId='" + goodId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price=" + price +
                ", ratio=" + ratio +
                ", buyNum=" + buyNum +
                ", coinNum=" + coinNum +
                ", zoneId='" + zoneId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", vip='" + vip + '\'' +
                ", orderID='" + orderID + '\'' +
                ", extension='" + extension + '\'' +
                ", sign='" + sign + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
