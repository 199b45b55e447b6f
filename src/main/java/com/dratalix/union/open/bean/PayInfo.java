/*
 * A mutable bean the game fills with setters and OrderParams reads through getters. toString lists
 * every field except productDesc.
 */
package com.dratalix.union.open.bean;

/**
 * One purchase. The price is in fen.
 */
public class PayInfo {
    private String orderID;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * An integer amount, for example 600 for 6 yuan. OrderParams sends it unchanged as text.
     */
    private int price;
    /**
     * Starts at 1 and has no setter, so it always reads 1.
     */
    private int buyNum = 1;
    private String extension;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        return "PayInfo{orderID=" + orderID + ", productId=" + productId + ", productName=" + productName
                + ", price=" + price + ", buyNum=" + buyNum + ", extension=" + extension + "}";
    }
}
