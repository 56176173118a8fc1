// Stand-in for the XiaoMi game-centre SDK's app type (not the real SDK), written from its callers only.
package com.xiaomi.gamecenter.sdk.entry;

/**
 * 游戏类型: 网游 / 单机
 */
public enum MiAppType {
    online,
    offline
}
