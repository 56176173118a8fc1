/*
 * Payment plugin contract; outside debug mode, WFPay calls pay on the main thread.
 */
package com.wf.sdk.itfaces;

import com.wf.sdk.obj.WFPayParams;

/**
 * 支付插件
 */
public interface WFIPay {
    void pay(WFPayParams data);
}
