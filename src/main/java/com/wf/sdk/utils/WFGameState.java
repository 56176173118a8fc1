/*
 * Process-wide static fields that other code writes and reads to attach the game's latest state
 * and SDK versions to its reports.
 */
package com.wf.sdk.utils;

/**
 * 游戏最近状态，随事件及崩溃信息上报
 */
public class WFGameState {
    // 最近状态：login、play
    public static String gameLastState;
    // 最近上报的事件类型
    public static int gameLastAction;
    public static String sdkVersionCk;
    public static String sdkVersionAccount;
    public static String sdkVersionPay;
}
