package com.yr.wifiyx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yr.wifiyx.util.PrefsHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Shared by the tests: the main looper's clock, the app's preferences, views by id.
 */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * A frame every 16 ms, as on a device, rather than Robolectric's default of 1 ms.
     */
    static void deviceFrames() {
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static int prefInt(String key) {
        return PrefsHelper.getInt(app(), key, 0);
    }

    static long prefLong(String key) {
        return PrefsHelper.getLong(app(), key, 0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Whether the page asked the ad service for this, as the service's log line names it.
     */
    static boolean adRequested(String request) {
        return ShadowLog.getLogsForTag("AdManager").stream().anyMatch(item -> item.msg.equals(request));
    }
}
