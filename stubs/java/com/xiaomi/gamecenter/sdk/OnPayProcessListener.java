// Stand-in for the XiaoMi game-centre SDK's pay listener (not the real SDK), written from its callers only.
package com.xiaomi.gamecenter.sdk;

/**
 * 支付结果回调
 */
public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
