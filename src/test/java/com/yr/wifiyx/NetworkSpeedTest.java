/*
 * Drives the network speed page in Robolectric under three network states set through
 * PageTest.open: a WiFi connection with a shadowed SSID, a mobile connection, and no connection.
 * Each online test reads the shown maximum speed after a fixed run of the clock, then checks which
 * layout is visible at later points. The offline test works both buttons of the no-network dialog.
 */
package com.yr.wifiyx;

import static com.yr.wifiyx.TestSupport.app;
import static com.yr.wifiyx.TestSupport.idle;
import static com.yr.wifiyx.TestSupport.nextStarted;
import static com.yr.wifiyx.TestSupport.shown;
import static com.yr.wifiyx.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.enjoy.clean.app.R;
import com.yr.wifiyx.ui.home.activity.NetworkSpeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class NetworkSpeedTest extends PageTest<NetworkSpeedActivity> {

    public NetworkSpeedTest() {
        super(NetworkSpeedActivity.class);
    }

    private double maxSpeed() {
        // matches() needs the whole text to fit the pattern, and the greedy group takes everything
        // between the label and MB/s; parseDouble then throws if that part is not a number.
        Matcher matcher = Pattern.compile("最大网速(.+)MB/s").matcher(text(page, R.id.tv_max_progress_finish));
        // Asserting the match first gives a plain test failure instead of an IllegalStateException
        // from group().
        assertTrue(matcher.matches());
        return Double.parseDouble(matcher.group(1));
    }

    @Test
    public void wifiShowsTheNameAndClimbsToTheResult() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        // The SSID is set on the shadowed WifiManager before open, so the page can find it when it
        // is created.
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        open(true, "WiFi");

        assertTrue(text(page, R.id.tv_net_type).contains("HomeNet"));
        assertTrue(shown(page, R.id.ll_cs));
        idle(1500);
        // About 20 ticks of 1 each.
        assertTrue(maxSpeed() >= 15);
        // By now 5500 ms have run in total, and the finish layout has replaced the running one;
        // 3000 ms later, at 8500 ms, the ad layout replaces the finish layout.
        idle(4000);
        assertTrue(shown(page, R.id.ll_cs_finish));
        assertFalse(shown(page, R.id.ll_cs));
        idle(3000);
        assertTrue(shown(page, R.id.ll_cs_finish_ad));
        assertFalse(shown(page, R.id.ll_cs_finish));
    }

    @Test
    public void mobileClimbsByAFifth() {
        open(true, "4G");

        assertEquals("4G", text(page, R.id.tv_net_type));
        idle(1500);
        // About 20 ticks of 0.2 each.
        assertTrue(maxSpeed() > 3 && maxSpeed() <= 5);
    }

    @Test
    public void offlineShowsTheNoNetworkViewAndItsDialog() {
        open(false, "");

        assertTrue(shown(page, R.id.fl_no_net));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ll_confirm).performClick();
        // Confirm sends the user to the WiFi settings screen but leaves the dialog open; only
        // cancel closes it.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted(page).getAction());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ll_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
