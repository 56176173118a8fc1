/*
 * Holds only the nested Callback, which reports payment success or failure.
 */
package com.wf.sdk.itfaces;

/**
 * 第三方支付
 */
public interface WFThirdPay {
    interface Callback {
        void onPaySuccess();

        void onPayFailed();
    }
}
