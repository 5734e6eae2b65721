/*
 * Checks the privacy risk page on a first visit and on a repeat visit. On the first visit a scan
 * runs, a button appears, and clicking it leads through to the result. On a repeat visit a stored
 * finish time sends the page straight to the result. The stored finish flag is 2 while the page
 * works and 1 once the result shows.
 */
package com.yr.wifiyx;

import static com.yr.wifiyx.TestSupport.adRequested;
import static com.yr.wifiyx.TestSupport.app;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyRisksTest extends PageTest<PrivacyRisksActivity> {

    public PrivacyRisksTest() {
        super(PrivacyRisksActivity.class);
    }

    @Test
    public void firstVisitScansThenTheButtonRunsToTheResult() {
        open(null);
        assertEquals(2, prefInt("privacy_risks_finish"));
        idle(3500);
        assertTrue(shown(page, R.id.rl_dh_a));
        assertFalse(shown(page, R.id.tv_btn));
        // At 9000 ms the button and the state view are shown, yet no finish time has been stored;
        // the time is written only after the button is clicked.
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
        // Even a stored time this far in the past makes the page skip both the scan and the
        // button.
        PrefsHelper.putLong(app(), "privacy_risks_finish_time", 1234L);
        open(null);

        assertFalse(shown(page, R.id.rl_dh_a));
        assertTrue(shown(page, R.id.ll_dh_b));
        assertEquals(1, prefInt("privacy_risks_finish"));
        idle(3500);
        assertTrue(shown(page, R.id.ll_dh_c));
        // The repeat visit leaves the stored time unchanged.
        assertEquals(1234L, prefLong("privacy_risks_finish_time"));
        assertTrue(adRequested("preload video MAIN_PRIVACY_OK"));
    }
}
