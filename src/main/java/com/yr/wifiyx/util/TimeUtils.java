/*
 * Formats the current moment in the device's default time zone and locale, creating a new
 * SimpleDateFormat on each call, which keeps it usable from any thread.
 */
package com.yr.wifiyx.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 按给定格式返回当前时间，例如 "HH:mm:ss"
     */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * 当前日期，格式 yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return getCurrentTime("yyyy-MM-dd");
    }
}
