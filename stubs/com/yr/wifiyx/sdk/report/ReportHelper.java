/*
 * Stand-in for the report service: each event is written to the Android log with its name and
 * its user id, and nothing else.
 */
package com.yr.wifiyx.sdk.report;

import android.util.Log;

import com.yr.wifiyx.widget.logreport.LogInnerType;

public class ReportHelper {

    private static final String TAG = "ReportHelper";

    public static void report(LogInnerType type) {
        Log.i(TAG, type.name());
    }

    public static void reportWithUser(LogInnerType type, String userId) {
        Log.i(TAG, type.name() + " " + userId);
    }
}
