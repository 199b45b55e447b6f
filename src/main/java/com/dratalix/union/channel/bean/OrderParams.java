/*
 * Flattens a PayInfo and a RoleInfo into the flat fields of an order request. It keeps references
 * to both objects and reads through them on every getter call, so later changes to either object
 * show up here.
 */
package com.dratalix.union.channel.bean;

import com.dratalix.union.open.bean.PayInfo;
import com.dratalix.union.open.bean.RoleInfo;

/**
 * The parameters of placeOrder: the user, the game's order and its role.
 */
public class OrderParams {
    private final String userId;
    private final PayInfo pay;
    private final RoleInfo role;

    public OrderParams(String userId, PayInfo pay, RoleInfo role) {
        this.userId = userId;
        this.pay = pay;
        this.role = role;
    }

    public String getUserId() {
        return userId;
    }

    public String getCpOrderId() {
        return pay.getOrderID();
    }

    /**
     * Turns the price into text unchanged, for example 600 becomes "600". No unit conversion
     * happens here.
     */
    public String getMoney() {
        return String.valueOf(pay.getPrice());
    }

    public String getProductId() {
        return pay.getProductId();
    }

    public String getProductName() {
        return pay.getProductName();
    }

    public String getProductDesc() {
        return pay.getProductDesc();
    }

    public String getExtension() {
        return pay.getExtension();
    }

    public String getRoleId() {
        return role.getRoleId();
    }

    public String getRoleName() {
        return role.getRoleName();
    }

    public String getRoleLevel() {
        return role.getRoleLevel();
    }

    /**
     * The zone fields come from the role's server id and server name.
     */
    public String getZoneId() {
        return role.getServerId();
    }

    public String getZoneName() {
        return role.getServerName();
    }
}
