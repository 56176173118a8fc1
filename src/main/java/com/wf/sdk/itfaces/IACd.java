/*
 * Contract an ad plugin implements: load by type and call id, show, direct load, and banners.
 */
package com.wf.sdk.itfaces;

import android.view.ViewGroup;

/**
 * 广告插件
 */
public interface IACd {
    void loadAd(int adType, int uiTag, String callId);

    void showVideo(String callId);

    void loadAcdDirectly();

    void loadAdBanner(ViewGroup bannerAdContainer);
}
