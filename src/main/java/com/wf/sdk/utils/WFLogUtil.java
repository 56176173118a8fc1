/*
 * Info-level logging that accepts any object and prints null as "null" through String.valueOf.
 */
package com.wf.sdk.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class WFLogUtil {
    public static void iT(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
