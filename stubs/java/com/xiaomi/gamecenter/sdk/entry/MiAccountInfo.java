// Stand-in for the XiaoMi game-centre SDK's account info (not the real SDK), written from its callers only.
package com.xiaomi.gamecenter.sdk.entry;

/**
 * 登录成功后的账号信息
 */
public class MiAccountInfo {
    private final long uid;
    private final String sessionId;

    public MiAccountInfo(long uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public long getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
