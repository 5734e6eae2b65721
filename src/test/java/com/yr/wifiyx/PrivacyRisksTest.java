package com.yr.wifiyx;

import static com.yr.wifiyx.TestSupport.app;
import static com.yr.wifiyx.TestSupport.deviceFrames;
import static com.yr.wifiyx.TestSupport.idle;
import static com.yr.wifiyx.TestSupport.prefInt;
import static com.yr.wifiyx.TestSupport.prefLong;
import static com.yr.wifiyx.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.enjoy.clean.app.R;
import com.yr.wifiyx.ui.home.activity.PrivacyRisksActivity;
import com.yr.wifiyx.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PrivacyRisksTest {

    private ActivityController<PrivacyRisksActivity> controller;
    private PrivacyRisksActivity page;

    @Before
    public void setUp() {
        deviceFrames();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void open() {
        controller = Robolectric.buildActivity(PrivacyRisksActivity.class).setup();
        page = controller.get();
    }

    @Test
    public void firstVisitScansThenTheButtonRunsToTheResult() {
        open();
        assertEquals(2, prefInt("privacy_risks_finish"));
        idle(3500);
        assertTrue(shown(page, R.id.rl_dh_a));
        assertFalse(shown(page, R.id.tv_btn));
        idle(5500);
        assertTrue(shown(page, R.id.tv_btn));
        assertTrue(shown(page, R.id.ll_state));
        assertEquals(0, prefLong("privacy_risks_finish_time"));

        long before = System.currentTimeMillis();
        page.findViewById(R.id.tv_btn).performClick();
        idle(3500);
        assertTrue(shown(page, R.id.ll_dh_b));
        assertEquals(1, prefInt("privacy_risks_finish"));
        assertTrue(prefLong("privacy_risks_finish_time") >= before);
        idle(3000);
        assertTrue(shown(page, R.id.ll_dh_c));
        assertFalse(shown(page, R.id.ll_dh_b));
    }

    @Test
    public void repeatVisitGoesStraightToTheResult() {
        PrefsHelper.putLong(app(), "privacy_risks_finish_time", 1234L);
        open();

        assertFalse(shown(page, R.id.rl_dh_a));
        assertTrue(shown(page, R.id.ll_dh_b));
        assertEquals(1, prefInt("privacy_risks_finish"));
        idle(3500);
        assertTrue(shown(page, R.id.ll_dh_c));
        assertEquals(1234L, prefLong("privacy_risks_finish_time"));
    }
}
