/*
 * Checks the super power page, opened with a power_time extra of 12, in a full run and in a visit
 * within the cooldown. Either way the result layout shows the extra's minutes in its message. The
 * finish flag reads 2 while the progress runs and 1 at the result. Only the full run writes a new
 * finish time.
 */
package com.yr.wifiyx;

import static com.yr.wifiyx.TestSupport.adRequested;
import static com.yr.wifiyx.TestSupport.app;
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
import com.yr.wifiyx.ui.home.activity.SuperPowerActivity;
import com.yr.wifiyx.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuperPowerTest extends PageTest<SuperPowerActivity> {

    public SuperPowerTest() {
        super(SuperPowerActivity.class);
    }

    private void open() {
        open(new Intent(app(), SuperPowerActivity.class).putExtra("power_time", 12));
    }

    @Test
    public void progressRunsToAHundredThenShowsTheResult() {
        long before = System.currentTimeMillis();
        open();
        assertEquals(2, prefInt("super_power_finish"));

        // At 14 s the count has reached 100 but the result is still hidden. It appears by 18 s and
        // replaces the progress layout.
        idle(14_000);
        assertEquals("100", text(page, R.id.tv_num));
        assertFalse(shown(page, R.id.rl_super_power));
        idle(4000);
        assertTrue(shown(page, R.id.rl_super_power));
        assertFalse(shown(page, R.id.fl_fx));
        assertEquals("已延长使用时间12分钟", text(page, R.id.tv_content));
        assertEquals(1, prefInt("super_power_finish"));
        assertTrue(prefLong("super_power_finish_time") >= before);
    }

    @Test
    public void withinTheCooldownTheResultShowsAtOnce() {
        // A finish one second ago is inside the cooldown, so the result shows on open without a
        // run.
        long finished = System.currentTimeMillis() - 1000;
        PrefsHelper.putLong(app(), "super_power_finish_time", finished);
        open();

        assertTrue(shown(page, R.id.rl_super_power));
        assertEquals("已延长使用时间12分钟", text(page, R.id.tv_content));
        assertEquals(1, prefInt("super_power_finish"));
        assertEquals(finished, prefLong("super_power_finish_time"));
        // The cooldown path also records a preload request for this ad slot name.
        assertTrue(adRequested("preload video MAIN_POWER_OK"));
    }
}
