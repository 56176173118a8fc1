/*
 * Common-video ad category: its show counts are stored under their own key, and only the "xiaomi"
 * platform maps to a plugin class.
 */
package com.wf.sdk.acd;

import android.app.Activity;

import com.wf.sdk.utils.WFLogUtil;

/**
 * Maps an ad platform key to the common-video plugin class that loads that platform's ads.
 */
public class WFCommonACDVedioAllSDK extends WFBaseAcdAllSDK {

    public WFCommonACDVedioAllSDK(Activity mContext) {
        super(mContext);
    }

    @Override
    protected void initData() {
        videoShowedData = "videoShowedData_cv";
    }

    @Override
    protected String getPluginClassName(String adPlatform) {
        if ("xiaomi".equals(adPlatform)) {
            return "com.wf.sdk.acd.WFXiaoMiCommonVideoAdSDK";
        }
        // Returning null makes the base class skip this placement.
        WFLogUtil.iT(TAG, "没有次广告类型，无法加载类，请检查代码adPlatform=" + adPlatform);
        return null;
    }
}
