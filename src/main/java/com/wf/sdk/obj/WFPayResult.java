/*
 * Mutable payment outcome that WFSDK.onPayResult relays to the game. Every field stays null or 0
 * until the code reporting the payment sets it, so a price of 0 may mean unset.
 */
package com.wf.sdk.obj;

/**
 * 支付结果
 */
public class WFPayResult {
    private String productID;
    private String productName;
    private int price;
    private int paySdkType;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPaySdkType() {
        return paySdkType;
    }

    public void setPaySdkType(int paySdkType) {
        this.paySdkType = paySdkType;
    }
}
