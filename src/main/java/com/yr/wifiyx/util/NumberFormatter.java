/*
 * Locale.US keeps a dot as the decimal separator on every device; for example, 3.14159 gives
 * "3.1".
 */
package com.yr.wifiyx.util;

import java.util.Locale;

public class NumberFormatter {

    /**
     * 保留一位小数，例如 0 为 "0.0"
     */
    public static String format(double value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
