/*
 * Two-way exit outcome that a WFISDK.exit implementation reports to its caller.
 */
package com.wf.sdk.itfaces;

/**
 * 退出回调：onFinish 渠道确认退出，showExit 由游戏显示自己的退出框
 */
public interface WFExitIAPListener {
    void onFinish();

    void showExit();
}
