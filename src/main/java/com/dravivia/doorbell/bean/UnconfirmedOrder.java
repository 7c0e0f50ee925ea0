package com.dravivia.doorbell.bean;

/**
 * A purchase the app started or got from Google Play but the server has not confirmed yet: the device it was for,
 * the store's order, and how far it got (1 reported to nobody yet, 2 confirmed by the server).
 */
public class UnconfirmedOrder {
    private String deviceSN;
    private String orderID;
    private String purchaseToken;
    private String packageName;
    private String sku;
    private int orderStatus;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
