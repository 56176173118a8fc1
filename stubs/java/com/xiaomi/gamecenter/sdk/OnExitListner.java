// Stand-in for the XiaoMi game-centre SDK's exit listener (not the real SDK), written from its callers only.
// The misspelt name is the one the callers use.
package com.xiaomi.gamecenter.sdk;

/**
 * 退出回调, 10001 为确认退出
 */
public interface OnExitListner {
    void onExit(int code);
}
