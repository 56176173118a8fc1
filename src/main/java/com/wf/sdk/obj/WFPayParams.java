/*
 * Mutable payment request that the game fills through setters and passes to WFPay.pay. WFPay keeps
 * it as the latest request and hands it to the event plugin, then to the debug dialog or the pay
 * plugin. No setter checks its input, and unset strings stay null.
 */
package com.wf.sdk.obj;

/**
 * 支付参数，价格单位为分
 */
public class WFPayParams {
    private String wfProductId;
    private String cpProductName;
    /**
     * Whole cents in an int, so 6.00 is 600 and no fraction of a cent can be expressed.
     */
    private int cpPrice;
    private String cpPayNotifyUrl;
    private String cpExtension;
    private String paySdk;
    private String wfOrderID;

    public String getWfProductId() {
        return wfProductId;
    }

    public void setWfProductId(String wfProductId) {
        this.wfProductId = wfProductId;
    }

    public String getCpProductName() {
        return cpProductName;
    }

    public void setCpProductName(String cpProductName) {
        this.cpProductName = cpProductName;
    }

    public int getCpPrice() {
        return cpPrice;
    }

    public void setCpPrice(int cpPrice) {
        this.cpPrice = cpPrice;
    }

    public String getCpPayNotifyUrl() {
        return cpPayNotifyUrl;
    }

    public void setCpPayNotifyUrl(String cpPayNotifyUrl) {
        this.cpPayNotifyUrl = cpPayNotifyUrl;
    }

    public String getCpExtension() {
        return cpExtension;
    }

    public void setCpExtension(String cpExtension) {
        this.cpExtension = cpExtension;
    }

    public String getPaySdk() {
        return paySdk;
    }

    public void setPaySdk(String paySdk) {
        this.paySdk = paySdk;
    }

    public String getWfOrderID() {
        return wfOrderID;
    }

    public void setWfOrderID(String wfOrderID) {
        this.wfOrderID = wfOrderID;
    }
}
