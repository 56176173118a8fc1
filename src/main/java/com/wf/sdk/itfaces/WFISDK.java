/*
 * Contract a channel SDK implements: login, role data reports, exit with a callback, and payment.
 */
package com.wf.sdk.itfaces;

import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFUserRoleInfo;

/**
 * 渠道SDK的接入接口
 */
public interface WFISDK {
    void login();

    void submitExtraData(WFUserRoleInfo extraData);

    void exit(WFExitIAPListener exitIAPListener);

    void pay(WFPayParams data);
}
