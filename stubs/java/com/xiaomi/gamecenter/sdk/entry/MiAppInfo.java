// Stand-in for the XiaoMi game-centre SDK's app info (not the real SDK), written from its callers only.
package com.xiaomi.gamecenter.sdk.entry;

/**
 * 初始化用的应用信息
 */
public class MiAppInfo {
    private String appId;
    private String appKey;
    private MiAppType appType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppType(MiAppType appType) {
        this.appType = appType;
    }
}
