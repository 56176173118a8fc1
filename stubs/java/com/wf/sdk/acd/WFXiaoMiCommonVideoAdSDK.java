// Stand-in for the XiaoMi common-video ad plug-in (not the real ad SDK): the same behaviour as the
// reward-video stand-in it extends.
package com.wf.sdk.acd;

public class WFXiaoMiCommonVideoAdSDK extends WFXiaoMiRewardVideoAdSDK {

    public WFXiaoMiCommonVideoAdSDK() {
        super();
    }
}
