/*
 * Ad event callbacks, each tagged with ad type and call id; WFBaseAcdAllSDK relays adapter events
 * here after recording load successes.
 */
package com.wf.sdk.itfaces;

/**
 * 游戏接收广告事件的监听
 */
public interface WFACdSDKListener {
    void onLoadSuccess(int adType, String callId);

    void onLoadFail(int adType, String callId, String msg);

    void onShowAd(int adType, String callId);

    void onCloseAd(int adType, String callId);

    void onCompleteAd(int adType, String callId);

    void onSkippedVideo(int adType, String callId);
}
