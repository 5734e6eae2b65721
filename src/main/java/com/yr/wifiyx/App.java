/*
 * Fills AppConfig at start: parses the bundled tool configuration with Gson, computes the network
 * state, and registers a receiver that recomputes it on each connectivity broadcast.
 * updateNetworkState writes networkAvailable and networkType. It runs once before the receiver
 * exists, so the values are set from the start, and again on each broadcast. After each broadcast,
 * an EventBus message keyed network_state_info carries the new networkType to open pages.
 */
package com.yr.wifiyx;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.enjoy.clean.app.R;
import com.google.gson.Gson;
import com.yr.wifiyx.config.AppConfig;
import com.yr.wifiyx.event.EventMessage;
import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so pages can read AppConfig.toolConfig
        // directly.
        AppConfig.toolConfig = new Gson().fromJson(new InputStreamReader(
                getResources().openRawResource(R.raw.tool_config), StandardCharsets.UTF_8), ToolConfigNewBean.class);
        updateNetworkState();
        // 网络变化时更新 AppConfig，并通知页面刷新网络类型
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNetworkState();
                // Posted after the update, so AppConfig.networkType already equals the message
                // value; after a disconnect it is the empty string.
                EventBus.getDefault().post(new EventMessage("network_state_info", AppConfig.networkType));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void updateNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network counts as disconnected; the short-circuit keeps isConnected from
        // being called on null.
        AppConfig.networkAvailable = info != null && info.isConnected();
        if (!AppConfig.networkAvailable) {
            AppConfig.networkType = "";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            AppConfig.networkType = "WiFi";
        } else {
            // Any connected type other than TYPE_WIFI is named by its subtype.
            AppConfig.networkType = mobileGeneration(info.getSubtype());
        }
    }

    private static String mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // LTE, unknown and every other unlisted subtype fall here; for example
            // NETWORK_TYPE_LTE returns "4G".
            default:
                return "4G";
        }
    }
}
