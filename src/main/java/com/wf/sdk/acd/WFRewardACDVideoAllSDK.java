/*
 * Maps an ad platform key to the fully qualified class name of its rewarded-video plugin and sets
 * the rewarded-video value of the inherited videoShowedData field. WFBaseAcdAllSDK calls both
 * hooks.
 */
package com.wf.sdk.acd;

import android.app.Activity;

import com.wf.sdk.utils.WFLogUtil;

public class WFRewardACDVideoAllSDK extends WFBaseAcdAllSDK {

    public WFRewardACDVideoAllSDK(Activity mContext) {
        super(mContext);

    }


    @Override
    protected void initData() {
        // The "_rv" suffix marks this instance's videoShowedData value as the rewarded-video
        // variant.
        videoShowedData = "videoShowedData_rv";
    }

    @Override
    protected String getPluginClassName(String adPlatform) {
        // Stays null for any key without a case, so callers get null rather than an exception for
        // an unknown platform.
        String adPlatformClassStr=null;
            // A switch on a String throws NullPointerException when adPlatform is null, so callers
            // must pass a non-null key.
            switch (adPlatform) {
                case "gdt":
                    adPlatformClassStr = "com.wf.sdk.acd.WFGDTRewardVideoAdSDK";
                    break;
                case "toutiao":
                    adPlatformClassStr = "com.wf.sdk.acd.WFTouTiaoRewardVideoAdSDK";
                    break;
                case "huiliang":
                    adPlatformClassStr = "com.wf.sdk.acd.WFHuiLiangRewardVideoAdSDK";
                    break;
                case "vivo":
                    adPlatformClassStr = "com.wf.sdk.acd.WFViVoRewardVideoAdSDK";
                    break;
                case "oppo":
                    adPlatformClassStr = "com.wf.sdk.acd.WFOPPORewardVideoAdSDK";
                    break;
                case "4399":
                    adPlatformClassStr = "com.wf.sdk.acd.WF4399RewardVideoAdSDK";
                    break;
                case "topon":
                    adPlatformClassStr = "com.wf.sdk.acd.WFTopOnRewardVideoAdSDK";
                    break;
                    case "xiaomi":
                        adPlatformClassStr = "com.wf.sdk.acd.WFXiaoMiRewardVideoAdSDK";
                        break;
                case "fengniao":
                    adPlatformClassStr = "com.wf.sdk.FengNiaoRewardVideoAdSDK";
                    break;
                case "qianmian":
                    adPlatformClassStr = "com.wf.sdk.QianMianRewardVideoAdSDK";
                    break;
            // Logs that no such ad type exists and its class cannot be loaded, then falls through
            // to return null.
            default:
                WFLogUtil.iT(TAG, "没有次广告类型，无法加载类，请检查代码adPlatform=" + adPlatform);
                break;

            }
        return adPlatformClassStr;
        }
}
