/*
 * Drives the home screen hosted by MainActivity and checks what stored preferences and AppConfig
 * values make its cards show. Card states and finish flags live in PrefsHelper under per-card
 * keys. Tests therefore seed those keys before open or between resumes, then read them back with
 * prefInt and prefLong. Tests tied to times of day change static alert times in AppConfig, and
 * those statics outlive a single test. Timer-driven checks poll with waitForRefresh rather than
 * advancing the looper clock.
 */
package com.yr.wifiyx;

import static com.yr.wifiyx.TestSupport.app;
import static com.yr.wifiyx.TestSupport.idle;
import static com.yr.wifiyx.TestSupport.nextStarted;
import static com.yr.wifiyx.TestSupport.prefInt;
import static com.yr.wifiyx.TestSupport.prefLong;
import static com.yr.wifiyx.TestSupport.shown;
import static com.yr.wifiyx.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.enjoy.clean.app.R;
import com.yr.wifiyx.config.AppConfig;
import com.yr.wifiyx.event.EventMessage;
import com.yr.wifiyx.ui.MainActivity;
import com.yr.wifiyx.ui.home.activity.AboutActivity;
import com.yr.wifiyx.ui.home.activity.CCleanerActivity;
import com.yr.wifiyx.ui.home.activity.NetworkSpeedActivity;
import com.yr.wifiyx.ui.home.activity.OneKeySpeedActivity;
import com.yr.wifiyx.ui.home.activity.PhoneCoolingActivity;
import com.yr.wifiyx.ui.home.activity.PhoneSpeedActivity;
import com.yr.wifiyx.ui.home.activity.PrivacyRisksActivity;
import com.yr.wifiyx.ui.home.activity.SafeCheckActivity;
import com.yr.wifiyx.ui.home.activity.SuperPowerActivity;
import com.yr.wifiyx.ui.home.activity.VirusScanActivity;
import com.yr.wifiyx.util.PrefsHelper;
import com.yr.wifiyx.util.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends PageTest<MainActivity> {

    /**
     * JUnit builds a new instance for each test, so these hold the statics as the previous test's
     * restore left them.
     */
    private final String[] savedTimes = {AppConfig.phoneCoolAlertTime, AppConfig.cleanerAlertTime,
            AppConfig.privacyRisksAlertTime, AppConfig.virusScanAlertTime};

    public HomeScreenTest() {
        super(MainActivity.class);
    }

    /**
     * Only the four alert times that tests change are restored; other AppConfig statics are left
     * as they are.
     */
    @After
    public void restoreTimes() {
        AppConfig.phoneCoolAlertTime = savedTimes[0];
        AppConfig.cleanerAlertTime = savedTimes[1];
        AppConfig.privacyRisksAlertTime = savedTimes[2];
        AppConfig.virusScanAlertTime = savedTimes[3];
    }

    /**
     * Pausing and then resuming reruns the home's resume handling without recreating it, so seeded
     * preferences are read again.
     */
    private void resumeAgain() {
        controller.pause().resume();
    }

    private int textColor(int id) {
        return ((TextView) page.findViewById(id)).getCurrentTextColor();
    }

    private int color(int id) {
        return page.getResources().getColor(id);
    }

    /**
     * Matches the whole text, fails with that text as the message if it does not fit, and returns
     * the first group as an int; for example, text ending in 55% gives 55.
     */
    private int percentIn(int id, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(text(page, id));
        assertTrue(text(page, id), matcher.matches());
        return Integer.parseInt(matcher.group(1));
    }

    /**
     * The refresh timer runs on its own thread every 3 s and posts to the main looper; this waits
     * for it, refreshing the configured times of day to the current second before each look.
     */
    private void waitForRefresh(BooleanSupplier done, Runnable beforeEachLook) throws InterruptedException {
        // At most 100 looks of 50 ms each, about 5 s, which spans more than one 3 s refresh. It
        // returns early once done holds and never fails by itself, so callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            beforeEachLook.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstResumeOfTheDaySetsTheCardsAndTheOrangeHeader() {
        // Nothing sets time_start_app beforehand, so this open counts as the day's first.
        open(null);

        assertEquals("当前网络速度待提升", text(page, R.id.tv_net_tip));
        assertEquals(color(R.color.color_F07C38), textColor(R.id.tv_one_key_speed));
        assertEquals("手机温度过高，建议立即降温", text(page, R.id.tv_content_sj_jw));
        assertEquals(color(R.color.color_EA2F2F), textColor(R.id.tv_content_sj_jw));
        assertTrue(shown(page, R.id.ll_sj_jw));
        assertFalse(shown(page, R.id.iv_enter_sj_jw));
        assertEquals("每天戳一戳，空间会更多", text(page, R.id.tv_content_c_cleaner));
        assertEquals(color(R.color.color_333333), textColor(R.id.tv_content_c_cleaner));
        assertTrue(shown(page, R.id.ll_privacy_risks));
        // The figure is checked only against a range, 40 inclusive to 70 exclusive, as is the
        // battery figure below, 20 to 30.
        int ram = percentIn(R.id.tv_content_sj_js, "当前手机内存已占用(\\d+)%");
        assertTrue(ram >= 40 && ram < 70);
        assertEquals(color(R.color.color_EA2F2F), textColor(R.id.tv_content_sj_js));
        assertEquals("智能查杀病毒，时刻安全防护", text(page, R.id.tv_bd_cs));
        int battery = percentIn(R.id.tv_content_sd, "电池使用时间可延长(\\d+)%");
        assertTrue(battery >= 20 && battery < 30);
        assertEquals(color(R.color.color_333333), textColor(R.id.tv_content_sd));
        // The first open records today's date, in TimeUtils' yyyy-MM-dd form, under
        // time_start_app.
        assertEquals(TimeUtils.getCurrentDate(), PrefsHelper.getString(app(), "time_start_app", ""));
    }

    @Test
    public void oneKeySpeedTurnsTheHeaderGreenWhileItsCountdownRuns() {
        open(null);
        page.findViewById(R.id.tv_one_key_speed).performClick();
        Intent intent = nextStarted(page);
        assertEquals(OneKeySpeedActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause();
        // The speed page is built from the same intent the home sent, while the home stays paused
        // behind it.
        ActivityController<OneKeySpeedActivity> oneKey = Robolectric.buildActivity(OneKeySpeedActivity.class, intent).setup();
        // Advances the looper clock by 2 s while the speed page is open.
        idle(2000);
        oneKey.pause().stop().destroy();
        controller.resume();

        // Back on the home while the countdown runs, the tip and header switch to the sped-up look
        // with color_0BAC79.
        assertEquals("网络速度已提升", text(page, R.id.tv_net_tip));
        assertEquals(color(R.color.color_0BAC79), textColor(R.id.tv_one_key_speed));

        // TOOL_ONE_KEY_ACCELERATION.time is 600 in the bundled config, so this advances 600 000
        // ms, the whole countdown, and the tip returns to its waiting text.
        idle(AppConfig.toolConfig.TOOL_ONE_KEY_ACCELERATION.time * 1000L);
        assertEquals("当前网络速度待提升", text(page, R.id.tv_net_tip));

        // Seeds a countdown with 1000 ms left that began 2000 ms ago; since 2000 > 1000, it has
        // already run out on resume and the header returns to color_F07C38.
        PrefsHelper.putLong(app(), "time_rest_one_key_speed", 1000);
        PrefsHelper.putLong(app(), "time_one_key_speed", System.currentTimeMillis() - 2000);
        resumeAgain();
        assertEquals("当前网络速度待提升", text(page, R.id.tv_net_tip));
        assertEquals(color(R.color.color_F07C38), textColor(R.id.tv_one_key_speed));
    }

    @Test
    public void cardsOpenTheirPagesWithTheirFigures() {
        open(null);
        int ram = percentIn(R.id.tv_content_sj_js, "当前手机内存已占用(\\d+)%");
        // LinkedHashMap keeps the clicks in insertion order, so each started intent pairs with the
        // card just clicked.
        Map<Integer, Class<?>> pages = new LinkedHashMap<>();
        pages.put(R.id.rl_phone_cooling, PhoneCoolingActivity.class);
        pages.put(R.id.rl_c_cleaner, CCleanerActivity.class);
        pages.put(R.id.rl_phone_speed, PhoneSpeedActivity.class);
        pages.put(R.id.rl_privacy_risks, PrivacyRisksActivity.class);
        pages.put(R.id.rl_virus_scan, VirusScanActivity.class);
        pages.put(R.id.rl_super_power, SuperPowerActivity.class);
        pages.put(R.id.ll_network_speed, NetworkSpeedActivity.class);
        pages.put(R.id.ll_safe_check, SafeCheckActivity.class);
        pages.put(R.id.ll_about, AboutActivity.class);
        Map<Class<?>, Intent> started = new LinkedHashMap<>();
        for (Map.Entry<Integer, Class<?>> card : pages.entrySet()) {
            // Set before every click; the read below defaults to true, so it passes only if the
            // click stored false explicitly.
            PrefsHelper.putBoolean(app(), "enter_activity_from_out_app", true);
            page.findViewById(card.getKey()).performClick();
            Intent intent = nextStarted(page);
            assertEquals(card.getValue().getName(), intent.getComponent().getClassName());
            assertFalse(PrefsHelper.getBoolean(app(), "enter_activity_from_out_app", true));
            started.put(card.getValue(), intent);
        }

        // The extras each card hands over: trash from 600 to 799, ram equal to the percent the
        // card shows, and power_time from 1 to 29.
        int trash = started.get(CCleanerActivity.class).getIntExtra("trash", 0);
        assertTrue(trash >= 600 && trash < 800);
        assertEquals(ram, started.get(PhoneSpeedActivity.class).getIntExtra("ram", 0));
        int powerTime = started.get(SuperPowerActivity.class).getIntExtra("power_time", 0);
        assertTrue(powerTime >= 1 && powerTime < 30);
    }

    @Test
    public void resumeAppliesThePagesFinishFlags() {
        open(null);
        // 1 is what BaseToolActivity writes on finishing and 2 what it writes on opening; the test
        // uses the same values for every card.
        PrefsHelper.putInt(app(), "phone_cool_finish", 1);
        PrefsHelper.putInt(app(), "c_cleaner_finish", 2);
        PrefsHelper.putInt(app(), "phone_speed_finish", 2);
        PrefsHelper.putInt(app(), "privacy_risks_finish", 1);
        PrefsHelper.putInt(app(), "virus_scan_finish", 1);
        PrefsHelper.putInt(app(), "super_power_finish", 2);
        resumeAgain();

        // A finished cooling page moves its card to state 5 and stamps the time state 5 began.
        assertEquals(5, prefInt("phone_cool_view_state"));
        assertTrue(prefLong("phone_cool_view_state_five_time") > 0);
        assertEquals("正在为您的手机持续降温中", text(page, R.id.tv_content_sj_jw));
        // The cleaner card was normal (3), so a visit left unfinished makes it 4, not red.
        assertEquals(4, prefInt("c_cleaner_view_state"));
        assertFalse(shown(page, R.id.ll_c_cleaner));
        assertTrue(shown(page, R.id.iv_enter_c_cleaner));
        // An unfinished speed visit moves that card to state 2, shown with color_EA2F2F text.
        assertEquals(2, prefInt("phone_speed_view_state"));
        assertEquals(color(R.color.color_EA2F2F), textColor(R.id.tv_content_sj_js));
        assertTrue(shown(page, R.id.iv_enter_sj_js));
        // A finished privacy visit lands in state 2, while the finished virus visit and the
        // unfinished power visit both land in 4.
        assertEquals(2, prefInt("privacy_risks_view_state"));
        assertFalse(shown(page, R.id.ll_privacy_risks));
        assertEquals(4, prefInt("virus_scan_view_state"));
        assertEquals(4, prefInt("super_power_view_state"));
        // Each flag is reset to 0 once it has been applied.
        for (String flag : new String[]{"phone_cool_finish", "c_cleaner_finish", "phone_speed_finish",
                "privacy_risks_finish", "virus_scan_finish", "super_power_finish"}) {
            assertEquals(flag, 0, prefInt(flag));
        }

        // From state 1, the state an alert time sets, the same unfinished flag gives state 2 with
        // color_EA2F2F text, unlike the 4 reached from state 3.
        PrefsHelper.putInt(app(), "c_cleaner_view_state", 1);
        PrefsHelper.putInt(app(), "c_cleaner_finish", 2);
        resumeAgain();
        assertEquals(2, prefInt("c_cleaner_view_state"));
        assertEquals(color(R.color.color_EA2F2F), textColor(R.id.tv_content_c_cleaner));
    }

    @Test
    public void cardsLeaveStateFiveAfterTheConfiguredTime() throws InterruptedException {
        // 601 000 ms ago is one second past 600 s, the value AppTest expects for
        // TOOL_MOBILE_PHONE_COOLING.time.
        long longAgo = System.currentTimeMillis() - 601_000;
        // Today's date under time_start_app, as the first open writes it, keeps this open from
        // counting as the day's first.
        PrefsHelper.putString(app(), "time_start_app", TimeUtils.getCurrentDate());
        PrefsHelper.putInt(app(), "phone_cool_view_state", 5);
        PrefsHelper.putLong(app(), "phone_cool_view_state_five_time", longAgo);
        PrefsHelper.putInt(app(), "phone_speed_view_state", 5);
        PrefsHelper.putLong(app(), "phone_speed_view_state_five_time", longAgo);
        PrefsHelper.putInt(app(), "super_power_view_state", 5);
        PrefsHelper.putLong(app(), "super_power_view_state_five_time", System.currentTimeMillis());
        open(null);

        // No hook is needed here; the wait ends once the timer moves the cooling card from 5 to 4.
        waitForRefresh(() -> prefInt("phone_cool_view_state") == 4, () -> { });
        assertEquals(4, prefInt("phone_cool_view_state"));
        assertEquals("每天清理降温，手机寿命加倍", text(page, R.id.tv_content_sj_jw));
        assertEquals(4, prefInt("phone_speed_view_state"));
        assertEquals("手机运行速度已提升", text(page, R.id.tv_content_sj_js));
        // Its state 5 began just now, so it stays.
        assertEquals(5, prefInt("super_power_view_state"));
    }

    @Test
    public void cardsTurnAtTheConfiguredTimesOfDay() throws InterruptedException {
        PrefsHelper.putString(app(), "time_start_app", TimeUtils.getCurrentDate());
        // Seeds the privacy card as finished 1000 ms ago, well inside its 600 000 ms interval.
        PrefsHelper.putInt(app(), "privacy_risks_view_state", 2);
        PrefsHelper.putLong(app(), "privacy_risks_finish_time", System.currentTimeMillis() - 1000);
        open(null);

        // Each look sets all four alert times to the current second, so a poll in that same second
        // finds its time of day equal to them.
        waitForRefresh(() -> prefInt("phone_cool_view_state") == 2, () -> {
            String now = TimeUtils.getCurrentTime("HH:mm:ss");
            AppConfig.phoneCoolAlertTime = now;
            AppConfig.cleanerAlertTime = now;
            AppConfig.virusScanAlertTime = now;
            AppConfig.privacyRisksAlertTime = now;
        });
        // Only the privacy time is put back at once; the @After hook restores the other three.
        AppConfig.privacyRisksAlertTime = savedTimes[2];
        // Never finished: the alert applies at once.
        assertEquals(2, prefInt("phone_cool_view_state"));
        assertEquals("手机温度过高，建议立即降温", text(page, R.id.tv_content_sj_jw));
        assertEquals(1, prefInt("c_cleaner_view_state"));
        // Only the fixed prefix of the cleaner's alert text is checked.
        assertTrue(text(page, R.id.tv_content_c_cleaner).startsWith("发现"));
        assertEquals(1, prefInt("virus_scan_view_state"));
        assertEquals("未扫描过病毒，存在安全风险", text(page, R.id.tv_bd_cs));
        // Finished a second ago: the privacy card waits out the configured interval first.
        assertEquals(2, prefInt("privacy_risks_view_state"));
        // Advances the looper by privacyRisksInterval, 600 000 ms, which passes the end of the
        // wait that began a second before.
        idle(AppConfig.privacyRisksInterval);
        assertEquals(1, prefInt("privacy_risks_view_state"));
        assertTrue(shown(page, R.id.ll_privacy_risks));
    }

    @Test
    public void aTimeOfDayBetweenTwoPollsStillTurnsItsCard() throws InterruptedException {
        PrefsHelper.putString(app(), "time_start_app", TimeUtils.getCurrentDate());
        long opened = System.currentTimeMillis();
        open(null);
        // The sleep and idle let the first poll run and be handled before the alert time is moved.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // The first poll read a second before this one and the next poll, 3 s on, reads one
        // after it, so no poll reads it.
        AppConfig.phoneCoolAlertTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(opened + 1500));

        // Passing means the refresh catches an alert time that falls between two reads of the
        // clock.
        waitForRefresh(() -> prefInt("phone_cool_view_state") == 2, () -> { });
        assertEquals(2, prefInt("phone_cool_view_state"));
    }

    @Test
    public void closingTheHomeStopsItsRefreshTimer() throws InterruptedException {
        // A snapshot of live threads before open, so only threads started by the home are counted;
        // java.util.Timer names its threads Timer-N.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        open(null);
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> !before.contains(thread) && thread.getName().startsWith("Timer-"))
                .collect(Collectors.toList());
        assertEquals(1, timers.size());

        // join waits at most 2000 ms; a thread still alive after that fails the check.
        controller.pause().stop().destroy();
        timers.get(0).join(2000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void oneKeyMessageRestartsTheCountdown() {
        open(null);
        // The message carries no value; only its key matters.
        EventBus.getDefault().post(new EventMessage("start_one_key_down_time", null));
        idle(1000);
        // After 1000 ms of looper time the stored remaining time exceeds 590 000 ms, so the
        // countdown was restarted near its full 600 000 ms.
        assertTrue(prefLong("time_rest_one_key_speed") > 590_000);

        // With use_one_key_speed set, the next resume shows the sped-up tip.
        PrefsHelper.putBoolean(app(), "use_one_key_speed", true);
        resumeAgain();
        assertEquals("网络速度已提升", text(page, R.id.tv_net_tip));
    }
}
