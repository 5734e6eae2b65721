/*
 * Checks the safety check page. Online, it titles itself with the network type, reaches the signal
 * analysis step by 4 s and the finish layout by 15 s. Offline, it shows the no-network view and
 * dialog and never shows the first animation layout.
 */
package com.yr.wifiyx;

import static com.yr.wifiyx.TestSupport.idle;
import static com.yr.wifiyx.TestSupport.shown;
import static com.yr.wifiyx.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.enjoy.clean.app.R;
import com.yr.wifiyx.ui.home.activity.SafeCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SafeCheckTest extends PageTest<SafeCheckActivity> {

    public SafeCheckTest() {
        super(SafeCheckActivity.class);
    }

    @Test
    public void onlineChecksThroughToTheFinishLayout() {
        open(true, "4G");
        // The header holds the network type followed by a fixed suffix, while the type view holds
        // the type alone.
        assertEquals("4G已经连上", text(page, R.id.tv_net_type_title));
        assertEquals("4G", text(page, R.id.tv_net_type));
        idle(4000);
        assertEquals("信号分析中", text(page, R.id.tv_title));
        assertTrue(shown(page, R.id.ll_safe_check_b));

        idle(11_000);
        assertTrue(shown(page, R.id.ll_safe_check_finish));
        assertFalse(shown(page, R.id.fl_dh_a));
    }

    @Test
    public void offlineShowsTheNoNetworkViewAndItsDialog() {
        open(false, "");

        assertTrue(shown(page, R.id.fl_no_net));
        assertFalse(shown(page, R.id.fl_dh_a));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
