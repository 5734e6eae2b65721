/*
 * Robolectric tests that drive several tool pages through their lifecycle and check what they show
 * and store. Each test opens pages through open(), which records their controllers so tearDown can
 * close them after the test. The clean, cooling and virus test then moves the main looper's clock
 * forward so the pages' timed work runs to its end. The back test switches a stored flag between
 * two openings and checks whether back leads to MainActivity.
 */
package com.yr.wifiyx;

import static com.yr.wifiyx.TestSupport.app;
import static com.yr.wifiyx.TestSupport.deviceFrames;
import static com.yr.wifiyx.TestSupport.idle;
import static com.yr.wifiyx.TestSupport.nextStarted;
import static com.yr.wifiyx.TestSupport.prefInt;
import static com.yr.wifiyx.TestSupport.prefLong;
import static com.yr.wifiyx.TestSupport.shown;
import static com.yr.wifiyx.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.enjoy.clean.app.R;
import com.yr.wifiyx.ui.MainActivity;
import com.yr.wifiyx.ui.home.activity.AboutActivity;
import com.yr.wifiyx.ui.home.activity.CCleanerActivity;
import com.yr.wifiyx.ui.home.activity.PhoneCoolingActivity;
import com.yr.wifiyx.ui.home.activity.PrivacyRisksActivity;
import com.yr.wifiyx.ui.home.activity.SuperPowerActivity;
import com.yr.wifiyx.ui.home.activity.VirusScanActivity;
import com.yr.wifiyx.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolPagesTest {

    /**
     * Each controller built by open(), in the order opened; tearDown walks this list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // With 16 ms frames, frame-driven animations advance at the rate a device would give them,
        // not once per millisecond.
        deviceFrames();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Brings each page down from resumed, so none stays alive past its test.
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the page through create, start and resume, so its views exist and its
        // started work is queued when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void cleanCoolingAndVirusPagesRunToTheirEnd() {
        Activity cleaner = open(CCleanerActivity.class, new Intent(app(), CCleanerActivity.class).putExtra("trash", 700));
        Activity cooling = open(PhoneCoolingActivity.class, null);
        Activity virus = open(VirusScanActivity.class, null);
        // Taken after all three pages have started, so any finish time written later must be at or
        // after this.
        long before = System.currentTimeMillis();
        for (String key : new String[]{"c_cleaner_finish", "phone_cool_finish", "virus_scan_finish"}) {
            assertEquals(key, 2, prefInt(key));
        }

        // 3500 ms at one frame per 16 ms gives 218 frames for the pages' work to finish.
        idle(3500);
        assertEquals("700MB", text(cleaner, R.id.tv_num));
        assertEquals("已清理700MB垃圾", text(cleaner, R.id.tv_content));
        assertTrue(shown(cleaner, R.id.tv_content));
        assertEquals("100%", text(cooling, R.id.tv_num));
        assertTrue(shown(cooling, R.id.tv_content));
        assertEquals("100%", text(virus, R.id.tv_num));
        for (String key : new String[]{"c_cleaner_finish", "phone_cool_finish", "virus_scan_finish"}) {
            assertEquals(key, 1, prefInt(key));
            assertTrue(key, prefLong(key + "_time") >= before);
        }
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        Activity about = open(AboutActivity.class, null);

        assertEquals("清理助手", text(about, R.id.tv_num));
        assertEquals("版本 1.0.0", text(about, R.id.tv_content));
    }

    @Test
    public void backOnAPageEnteredFromOutsideOpensTheMainScreen() {
        // The flag is not set yet, so back should only finish the page.
        Activity privacy = open(PrivacyRisksActivity.class, null);
        privacy.findViewById(R.id.iv_back).performClick();
        assertTrue(privacy.isFinishing());
        assertNull(nextStarted(privacy));

        PrefsHelper.putBoolean(app(), "enter_activity_from_out_app", true);
        privacy = open(PrivacyRisksActivity.class, null);
        privacy.findViewById(R.id.iv_back).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(privacy).getComponent().getClassName());

        // The flag is still set here, so this page's back control should also open MainActivity.
        Activity power = open(SuperPowerActivity.class, null);
        ((ViewGroup) power.findViewById(R.id.title_bar)).getChildAt(0).performClick();
        assertTrue(power.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(power).getComponent().getClassName());
    }
}
