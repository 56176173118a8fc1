// Stand-in for the XiaoMi game-centre SDK's init listener (not the real SDK), written from its callers only.
package com.xiaomi.gamecenter.sdk;

import java.util.List;

/**
 * 初始化结果回调
 */
public interface OnInitProcessListener {
    void finishInitProcess(List<String> loginMethods, int code);

    void onMiSplashEnd();
}
