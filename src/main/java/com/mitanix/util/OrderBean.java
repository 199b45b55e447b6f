/*
 * Gson target for the order reply. Fields are filled by name, so each must match its JSON key, as
 * order_id does. Absent keys leave the strings null and status 0.
 */
package com.mitanix.util;

/**
 * 下单接口响应 (Gson): {"status":0,"message":"ok","data":{"order_id":"...","sign":"..."}}
 */
public class OrderBean {
    private int status;
    private String message;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_id;
        private String sign;

        public String getOrder_id() {
            return order_id;
        }

        public String getSign() {
            return sign;
        }
    }
}
