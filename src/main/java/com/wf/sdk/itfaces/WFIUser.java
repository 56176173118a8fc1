/*
 * Declares the user-module operations that a plugin implements: login, logout, exit, submitting
 * role data, account center, phone binding, forum, anti-addiction and real-name verification. Most
 * features have a query method beside the action, such as isSupportLogout, supportBindPhone, or
 * supportForum, which returns an int. exit and the real-name registration flow take listener
 * objects. PLUGIN_TYPE is the constant 1.
 */
package com.wf.sdk.itfaces;

import android.app.Activity;

import com.wf.sdk.obj.WFUserRoleInfo;

/**
 * 用户模块的API。所有与用户相关的API均在这个接口中定义，包括登陆、登出、切换账号等。
 *
 */
public interface WFIUser {
    // 插件类型
    int PLUGIN_TYPE = 1;

    // 登陆接口
    void login();

    // 登出接口
    void logout();

    // 是否可以退出
    boolean isSupportLogout();

    // 提交用户数据
    void submitExtraData(WFUserRoleInfo userExtraData);

    // 退出接口
    void exit(WFExitIAPListener exitIAPListener);

    //切换账号是否可用
    boolean isSupportAccountCenter();

    //绑定手机
    void bindPhone(Activity activity);

    //显示账号中心
    boolean showAccountCenter();

    //进入官方论坛
    void junmpToForum();

    //是否支持进入论坛
    int supportForum();

    //按路由显示账号中心
    void showAccountCenterByRoute(Activity activity, String account_route);

    //是否支持防沉迷界面
    boolean supportAcd();

    //防沉迷界面
    public void queryAntiAddiction();

    //实名认证
    public void realNameAuth(Activity activity);

    //实名注册接口
    public void realNameRegister();

    //是否支持实名认证
    boolean supportRealNameAuth();

    //实名注册
    void realNameAuthWithoutTipDialog(Activity activity, int ageTipDialogType, String scene, BindIdCardDialogCloseListener bindIdCardDialogCloseListener);

    //是否支持绑定手机
    boolean supportBindPhone();

    boolean needRequestPermission();
}
