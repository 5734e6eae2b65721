/*
 * Checks the phone speed-up page, opened with a ram extra of 64, in a full run and in a visit
 * within the cooldown after a recent finish. The stored finish flag reads 2 while a run is going
 * and 1 once the result shows. The stored finish time is written by the full run and left alone on
 * the cooldown path.
 */
package com.yr.wifiyx;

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
import com.yr.wifiyx.ui.home.activity.PhoneSpeedActivity;
import com.yr.wifiyx.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneSpeedTest extends PageTest<PhoneSpeedActivity> {

    public PhoneSpeedTest() {
        super(PhoneSpeedActivity.class);
    }

    private void open() {
        open(new Intent(app(), PhoneSpeedActivity.class).putExtra("ram", 64));
    }

    @Test
    public void fullRunCountsToTheRamFigureAndWritesTheFinishTime() {
        // This is taken before open, so any finish time written during the run is at least this
        // value.
        long before = System.currentTimeMillis();
        open();
        assertEquals(2, prefInt("phone_speed_finish"));
        assertTrue(shown(page, R.id.fl_dh_a));

        idle(25_000);
        // The counter ends on the ram extra formatted as a decimal, so 64 becomes 64.0.
        assertEquals("64.0", text(page, R.id.tv_speed_num_second));
        assertEquals(1, prefInt("phone_speed_finish"));
        assertTrue(prefLong("phone_speed_finish_time") >= before);
        assertTrue(shown(page, R.id.ll_dh_c));
        assertFalse(shown(page, R.id.fl_dh_a));
    }

    @Test
    public void withinTheCooldownItSaysAlreadyOptimal() {
        // A finish one second ago is inside the cooldown, so the page skips the count and shows
        // the already-optimal result.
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
