/*
 * Checks App's start-up work under Robolectric: the bundled tool config values, and how
 * connectivity broadcasts drive AppConfig and an open page. connect installs a network on the
 * shadow ConnectivityManager and sends CONNECTIVITY_ACTION, so each change goes through the
 * receiver App registered.
 */
package com.yr.wifiyx;

import static com.yr.wifiyx.TestSupport.app;
import static com.yr.wifiyx.TestSupport.deviceFrames;
import static com.yr.wifiyx.TestSupport.idle;
import static com.yr.wifiyx.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.enjoy.clean.app.R;
import com.yr.wifiyx.config.AppConfig;
import com.yr.wifiyx.ui.home.activity.OneKeySpeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private void connect(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
    }

    private static NetworkInfo network(int type, int subtype) {
        // Builds a connected, available NetworkInfo of the given type and subtype; the WiFi case
        // passes subtype 0, which App never reads for TYPE_WIFI.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void startLoadsTheBundledToolConfig() {
        assertEquals(600, AppConfig.toolConfig.TOOL_ONE_KEY_ACCELERATION.time);
        assertEquals(5, AppConfig.toolConfig.TOOL_ONE_KEY_ACCELERATION.min);
        assertEquals(70, AppConfig.toolConfig.TOOL_MOBILE_ACCELERATION.max);
        assertEquals(600, AppConfig.toolConfig.TOOL_MOBILE_PHONE_COOLING.time);
        assertEquals(600, AppConfig.toolConfig.TOOL_GARBAGE_CLEAN_TIME.time);
        assertEquals(1800, AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING.useTimeMax);
    }

    @Test
    public void connectivityChangeUpdatesAppConfigAndTheOpenPage() {
        deviceFrames();
        connect(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        ActivityController<OneKeySpeedActivity> page = Robolectric.buildActivity(OneKeySpeedActivity.class).setup();
        // LTE is not listed in mobileGeneration, so it takes the default "4G"; the page is
        // expected to show it with two spaces before the label.
        assertEquals("4G  网速优化", text(page.get(), R.id.tv_title_net));

        connect(network(ConnectivityManager.TYPE_WIFI, 0));
        assertTrue(AppConfig.networkAvailable);
        assertEquals("WiFi", AppConfig.networkType);
        // The page is not recreated, so this checks that it follows the network_state_info message
        // App posts after the broadcast.
        assertEquals("WiFi  网速优化", text(page.get(), R.id.tv_title_net));

        // A null active network clears networkAvailable and empties networkType.
        connect(null);
        assertFalse(AppConfig.networkAvailable);
        page.pause().stop().destroy();
    }

    @Test
    public void mobileNetworksAreNamedByGeneration() {
        // One subtype per branch of mobileGeneration, with names[i] the expected label for
        // subtypes[i]; LTE covers the default branch.
        int[] subtypes = {TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_NR};
        String[] names = {"2G", "3G", "4G", "5G"};
        for (int i = 0; i < subtypes.length; i++) {
            connect(network(ConnectivityManager.TYPE_MOBILE, subtypes[i]));
            assertEquals(names[i], AppConfig.networkType);
        }
    }
}
