/*
 * Stand-in for the analytics service: each event is written to the Android log with its name
 * and its extra value, and nothing else.
 */
package com.yr.wifiyx.stats.event;

import android.content.Context;
import android.util.Log;

import com.yr.wifiyx.widget.logreport.LogInnerType;

public class LogReporter {

    private static final String TAG = "LogReporter";

    public static void onEvent(Context context, LogInnerType type) {
        Log.i(TAG, type.name());
    }

    public static void onEventWithSource(Context context, LogInnerType type, String source) {
        Log.i(TAG, type.name() + " " + source);
    }
}
