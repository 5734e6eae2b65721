/*
 * FLAG_ACTIVITY_NEW_TASK lets any context, including the application context, start the settings
 * screen.
 */
package com.yr.wifiyx.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class SettingsLauncher {

    /**
     * 打开系统 WiFi 设置
     */
    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
