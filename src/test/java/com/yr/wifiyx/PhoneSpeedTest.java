package com.yr.wifiyx;

import static com.yr.wifiyx.TestSupport.app;
import static com.yr.wifiyx.TestSupport.deviceFrames;
import static com.yr.wifiyx.TestSupport.idle;
import static com.yr.wifiyx.TestSupport.prefInt;
import static com.yr.wifiyx.TestSupport.prefLong;
import static com.yr.wifiyx.TestSupport.shown;
import static com.yr.wifiyx.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.enjoy.clean.app.R;
import com.yr.wifiyx.ui.home.activity.PhoneSpeedActivity;
import com.yr.wifiyx.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhoneSpeedTest {

    private ActivityController<PhoneSpeedActivity> controller;
    private PhoneSpeedActivity page;

    @Before
    public void setUp() {
        deviceFrames();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void open() {
        Intent intent = new Intent(app(), PhoneSpeedActivity.class).putExtra("ram", 64);
        controller = Robolectric.buildActivity(PhoneSpeedActivity.class, intent).setup();
        page = controller.get();
    }

    @Test
    public void fullRunCountsToTheRamFigureAndWritesTheFinishTime() {
        long before = System.currentTimeMillis();
        open();
        assertEquals(2, prefInt("phone_speed_finish"));
        assertTrue(shown(page, R.id.fl_dh_a));

        idle(25_000);
        assertEquals("64.0", text(page, R.id.tv_speed_num_second));
        assertEquals(1, prefInt("phone_speed_finish"));
        assertTrue(prefLong("phone_speed_finish_time") >= before);
        assertTrue(shown(page, R.id.ll_dh_c));
        assertFalse(shown(page, R.id.fl_dh_a));
    }

    @Test
    public void withinTheCooldownItSaysAlreadyOptimal() {
        long finished = System.currentTimeMillis() - 1000;
        PrefsHelper.putLong(app(), "phone_speed_finish_time", finished);
        open();

        assertEquals("手机速度已达最佳", text(page, R.id.tv_title_js));
        assertFalse(shown(page, R.id.rl_js_num));
        assertTrue(shown(page, R.id.ll_dh_b));
        assertEquals(1, prefInt("phone_speed_finish"));
        idle(3500);
        assertTrue(shown(page, R.id.ll_dh_c));
        assertEquals(finished, prefLong("phone_speed_finish_time"));
    }
}
