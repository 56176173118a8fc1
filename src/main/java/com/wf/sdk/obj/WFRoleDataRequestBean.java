package com.wf.sdk.obj;

/**
 * 角色数据上报请求
 */
public class WFRoleDataRequestBean extends WFRequestBean {
}
