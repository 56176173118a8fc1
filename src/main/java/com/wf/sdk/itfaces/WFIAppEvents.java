/*
 * Event-reporting plugin contract: WFSDK calls init during initCallToCp and login after each login
 * result, and WFPay calls payStart before every payment.
 */
package com.wf.sdk.itfaces;

import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFUserRoleInfo;

/**
 * 应用事件插件
 */
public interface WFIAppEvents {
    void init();

    void login(String accountId);

    void register(String accountId);

    void payStart(WFPayParams data);

    void payFail(WFPayParams data);

    void paySucess(WFPayParams data);

    void setEvent(String eventName);

    void setEvent(WFUserRoleInfo userExtraData);

    void toOLStore();
}
