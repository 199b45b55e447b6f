/*
 * Gson target for the order the game passes in. All five values are kept as strings, including
 * goodsNumber and price, so callers must parse them. Field names must match the JSON keys, and
 * toString lists every field.
 */
package com.mitanix.util;

/**
 * 游戏端传入的订单信息 (Gson); price is in fen, as text.
 */
public class OrderInfoJsonData {
    private String cpOrderId;
    private String produceId;
    private String produceName;
    private String goodsNumber;
    private String price;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getProduceId() {
        return produceId;
    }

    public String getProduceName() {
        return produceName;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "OrderInfoJsonData{cpOrderId=" + cpOrderId + ", produceId=" + produceId + ", produceName=" + produceName
                + ", goodsNumber=" + goodsNumber + ", price=" + price + "}";
    }
}
