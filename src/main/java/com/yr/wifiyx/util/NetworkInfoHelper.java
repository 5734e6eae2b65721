/*
 * Looks up WifiManager through the application context, so callers may pass an activity without
 * tying the service to it.
 */
package com.yr.wifiyx.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkInfoHelper {

    /**
     * 当前 WiFi 连接信息（getSSID() 为 WiFi 名称）
     */
    public static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }
}
