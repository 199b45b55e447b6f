/*
 * Holds an order response. orderId, payType and payMoney must be present and of the expected type,
 * or parseFromJson rethrows the JSON error unwrapped; payType stays 1 until a parse sets it.
 */
package com.dratalix.union.pay.model;

import com.dratalix.union.pay.ResponseParser.ResponseBean;
import com.dratalix.union.util.SdkHelper;

import org.json.JSONObject;

public class PayOrder implements ResponseBean {

    /**
     * 支付金额
     */
    private int payMoney;

    /**
     * 支付类型
     */
    private int payType = 1;
    private String orderId;

    private boolean paid = false;
    public String getH5PayUrl() {
        return h5PayUrl;
    }

    private String h5PayUrl;

    @Override
    public void parseFromJson(JSONObject json) {
        try {
            orderId = json.getString("orderId");
            payType = json.getInt("payType");
            payMoney = json.getInt("payMoney");

            // h5PayUrl is optional: its absence is only logged and leaves the field null without
            // failing the parse.
            try {
                h5PayUrl = json.getString("h5PayUrl");
            } catch (Exception e) {
                SdkHelper.log(e.getMessage());
            }
        } catch (Exception e) {
            throw rethrowUnchecked(e);
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * 不包装直接抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        // The cast to T is unchecked, so the original exception type reaches the caller with no
        // wrapper.
        throw (T) throwable;
    }
}
