/*
 * Runs the whole app headlessly from its launcher activity and reports each screen as text,
 * replaying a list of clicks or back presses taken from system properties. It keeps its own stack
 * of activity controllers. After each action, follow moves the top of that stack to match whatever
 * activity was started or finished, making the lifecycle calls Android would make. Between steps
 * the main looper's clock runs for a fixed span. Then print lists the visible texts, any showing
 * dialog, and new log lines from three tags.
 */
package com.yr.wifiyx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The start command (see README): runs the app in Robolectric as a user would. It launches the
 * manifest's launcher activity, lets the main looper's clock run, then prints the current screen
 * and the texts of its visible TextViews. Surefire's default run leaves it out.
 * <p>
 * System properties: start.seconds (clock run after each step, default 20), start.clicks (view
 * id names to click in order, "back" for the back key), start.png (a PNG of the last screen under
 * target/; needs -Drobolectric.graphicsMode=NATIVE).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Controllers of the open screens, with the current screen on top; push, peek and pop all work
     * on the top.
     */
    private final Deque<ActivityController<Activity>> screens = new ArrayDeque<>();
    /**
     * Counts how many ShadowLog entries earlier prints have covered, so each print shows only the
     * new ones.
     */
    private int printedLogs;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Duration step = Duration.ofSeconds(Long.getLong("start.seconds", 20));
        TestSupport.deviceFrames();
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(step);
        print();
        // Splitting an empty property gives one empty entry, which the blank check skips, along
        // with any empty item between commas.
        for (String click : System.getProperty("start.clicks", "").split(",")) {
            if (click.isBlank()) {
                continue;
            }
            System.out.println("> " + click.trim());
            Activity current = screens.peek().get();
            if ("back".equals(click.trim())) {
                // Both key events are sent because the activity acts on back at the key up that
                // follows a tracked key down.
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                find(current, click.trim()).performClick();
            }
            // follow runs before the clock, so a newly started screen is the one that gets the
            // time and is printed.
            follow(current);
            shadowOf(Looper.getMainLooper()).idleFor(step);
            print();
        }
        String png = System.getProperty("start.png", "");
        if (!png.isEmpty()) {
            View decor = screens.peek().get().getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which under the configured 360x640
            // dp at xhdpi is 720x1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/" + png)) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("PNG: target/" + png);
        }
        // Every remaining screen is torn down, starting from the top.
        while (!screens.isEmpty()) {
            screens.pop().pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        // The started class is loaded by name, and a class that is not on the test classpath
        // throws ClassNotFoundException here.
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the new activity through create, start and resume and makes it visible
        // before it goes on the stack.
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    /**
     * Makes the activity that a click or back started the current screen, or goes back to the one
     * below when the current one finished.
     */
    private void follow(Activity current) throws ClassNotFoundException {
        // Reading the started intent also removes it, so each start is followed only once.
        Intent next = shadowOf(current).getNextStartedActivity();
        // An intent without a component, such as a settings action, names no activity in the app,
        // so it is only reported.
        if (next != null && next.getComponent() == null) {
            System.out.println("started outside the app: " + next.getAction());
            next = null;
        }
        // The order follows Android's: the finishing screen pauses, the next screen opens or the
        // one below comes back, and only then is the finishing screen stopped and destroyed.
        if (current.isFinishing()) {
            ActivityController<Activity> finished = screens.pop();
            finished.pause();
            if (next != null) {
                open(next);
            } else if (!screens.isEmpty()) {
                screens.peek().restart().resume();
            }
            finished.stop().destroy();
        } else if (next != null) {
            // A plain start keeps the old screen on the stack; it is paused before the new screen
            // opens and stopped after.
            ActivityController<Activity> below = screens.peek();
            below.pause();
            open(next);
            below.stop();
        }
    }

    private View find(Activity activity, String idName) {
        // An unknown name gives id 0, which finds no view and ends in the exception below.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, so its view wins over a view with the same id in the
        // activity.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        view = view != null ? view : activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    private void print() {
        if (screens.isEmpty()) {
            System.out.println("== no screen left");
            return;
        }
        Activity activity = screens.peek().get();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(printedLogs, logs.size())) {
            // Only these three tags are echoed; other log lines are counted but not shown.
            if (item.tag.equals("LogReporter") || item.tag.equals("ReportHelper") || item.tag.equals("AdManager")) {
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
        printedLogs = logs.size();
    }

    private void printTexts(View view, String indent) {
        // A hidden or fully transparent view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // All texts share one indent, however deep the view sits.
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
