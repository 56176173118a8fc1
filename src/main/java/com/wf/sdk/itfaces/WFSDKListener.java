/*
 * Game-side callbacks relayed by WFSDK; each is skipped while no listener has been given to init,
 * and skipped results are not queued.
 */
package com.wf.sdk.itfaces;

import com.wf.sdk.obj.WFInitResult;
import com.wf.sdk.obj.WFLoginResult;
import com.wf.sdk.obj.WFPayResult;

/**
 * 游戏接收SDK回调的监听
 */
public interface WFSDKListener {
    void onInitResult(WFInitResult result);

    void onLoginResult(WFLoginResult result);

    void onPayResult(WFPayResult result);

    // code: 5 登录失败, 11 支付失败
    void onResult(int code, String msg);

    void onLogout();
}
