/*
 * Checks the one-key speed-up page. Opened online, it sets a stored flag, titles itself with the
 * network type, and runs a fixed series of tips. That series leads to a percentage inside the
 * configured range, and then to the last layout. Two more tests feed a network-state message
 * through EventBus, and open the page offline to check the no-network view and its dialog.
 */
package com.yr.wifiyx;

import static com.yr.wifiyx.TestSupport.app;
import static com.yr.wifiyx.TestSupport.idle;
import static com.yr.wifiyx.TestSupport.shown;
import static com.yr.wifiyx.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.enjoy.clean.app.R;
import com.yr.wifiyx.config.AppConfig;
import com.yr.wifiyx.event.EventMessage;
import com.yr.wifiyx.ui.home.activity.OneKeySpeedActivity;
import com.yr.wifiyx.util.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class OneKeySpeedTest extends PageTest<OneKeySpeedActivity> {

    public OneKeySpeedTest() {
        super(OneKeySpeedActivity.class);
    }

    @Test
    public void onlineRunsTheTipsThenShowsTheSpeedUp() {
        open(true, "4G");
        assertTrue(PrefsHelper.getBoolean(app(), "use_one_key_speed", false));
        assertEquals("4G  网速优化", text(page, R.id.tv_title_net));

        List<String> tips = new ArrayList<>();
        // Fifty samples taken 100 ms apart cover 5 s. Blank texts and repeats are skipped, so the
        // list holds each tip once, in the order it first appeared. The exact match below
        // therefore also rules out any extra tip.
        for (int i = 0; i < 50; i++) {
            String tip = text(page, R.id.tv_tip);
            if (!tip.isEmpty() && !tips.contains(tip)) {
                tips.add(tip);
            }
            idle(100);
        }
        assertEquals(Arrays.asList("4G信号增强中...", "准备进入网络加速通道...", "正在加速4G网络..."), tips);

        // Only digits are accepted, and the percentage must lie in the configured half-open range,
        // with min included and max excluded.
        Matcher matcher = Pattern.compile("已加速(\\d+)%").matcher(text(page, R.id.tv_speed_num));
        assertTrue(matcher.matches());
        int percent = Integer.parseInt(matcher.group(1));
        assertTrue(percent >= AppConfig.toolConfig.TOOL_ONE_KEY_ACCELERATION.min
                && percent < AppConfig.toolConfig.TOOL_ONE_KEY_ACCELERATION.max);
        // The two views must show the same text.
        assertEquals(text(page, R.id.tv_speed), text(page, R.id.tv_speed_num));

        // About 16 s after opening, only the last of the three animation layouts remains visible.
        idle(11_000);
        assertTrue(shown(page, R.id.ll_dh_c));
        assertFalse(shown(page, R.id.ll_dh_a));
        assertFalse(shown(page, R.id.ll_dh_b));
    }

    @Test
    public void networkMessageChangesTheTitle() {
        open(true, "4G");
        // The checks run right after post, so they rely on the subscriber being called during the
        // post.
        EventBus.getDefault().post(new EventMessage("network_state_info", "5G"));

        assertEquals("5G  网速优化", text(page, R.id.tv_title_net));
        assertEquals("", text(page, R.id.tv_wifi_name));
    }

    @Test
    public void offlineShowsTheNoNetworkViewAndItsDialog() {
        open(false, "");

        assertTrue(shown(page, R.id.fl_no_net));
        assertFalse(shown(page, R.id.ll_dh_a));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // EventBus logs under its own tag when no subscriber takes an event or a subscriber
        // throws, so an empty log means posting while offline caused neither.
        EventBus.getDefault().post(new EventMessage("network_state_info", "WiFi"));
        assertTrue(ShadowLog.getLogsForTag("EventBus").isEmpty());
    }
}
