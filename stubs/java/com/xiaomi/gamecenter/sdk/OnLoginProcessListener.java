// Stand-in for the XiaoMi game-centre SDK's login listener (not the real SDK), written from its callers only.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * 登录结果回调, code 0 为成功, 此时带账号信息
 */
public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
