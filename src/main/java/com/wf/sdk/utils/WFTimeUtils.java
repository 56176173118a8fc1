/*
 * Formats epoch milliseconds as date-time or date strings in the device's default time zone.
 */
package com.wf.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class WFTimeUtils {
    public static String getMMCPSTime(long time) {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state; e.g.
        // time 0 in UTC+8 gives "1970-01-01 08:00:00".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    public static String getNowDate() {
        return getMMCPSTime(System.currentTimeMillis());
    }

    public static String getNowDateShort() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
