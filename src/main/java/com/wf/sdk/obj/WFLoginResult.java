/*
 * Immutable login outcome: all four values are set once in the constructor and only read
 * afterwards. WFSDK saves getUid for later reporting and forwards the whole object to the game.
 */
package com.wf.sdk.obj;

/**
 * 登录结果
 */
public class WFLoginResult {
    private String uid;
    private String channel;
    private String token;
    private String appId;

    public WFLoginResult(String uid, String channel, String token, String appId) {
        this.uid = uid;
        this.channel = channel;
        this.token = token;
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public String getChannel() {
        return channel;
    }

    public String getToken() {
        return token;
    }

    public String getAppId() {
        return appId;
    }
}
