/*
 * Shows a network speed test page. When AppConfig reports a network, a gauge needle sweeps and a
 * readout climbs by fixed steps per tick. Otherwise a no-network animation and a Wi-Fi settings
 * dialog appear. The speed path chains SpeedTimer, then ResultTimer, then a delayed
 * ShowFinishRunnable, and each of these reaches back into the activity's views and its shared
 * currentSpeed, maxSpeed and finished fields. A video ad is loaded alongside the timers; either
 * closing it or the runnable firing swaps the finish layout for a result ad container. The
 * finished flag stops both paths from making that swap and stops pending work after onDestroy.
 */
package com.yr.wifiyx.ui.home.activity;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.sdk.ads.api.AdInfo;
import common.sdk.ads.api.AdError;
import com.yr.wifiyx.config.AppConfig;
import com.yr.wifiyx.stats.event.LogReporter;
import com.yr.wifiyx.sdk.ad.AdListener;
import com.yr.wifiyx.sdk.ad.AdLoadCallback;
import com.yr.wifiyx.sdk.ad.AdManager;
import com.yr.wifiyx.sdk.ad.AdShowListener;
import com.yr.wifiyx.sdk.ad.AdInteractionListener;
import com.yr.wifiyx.sdk.report.ReportHelper;
import com.yr.wifiyx.util.ActivityClickListener;
import com.yr.wifiyx.util.DialogHelper;
import com.yr.wifiyx.util.NumberFormatter;
import com.yr.wifiyx.util.SettingsLauncher;
import com.yr.wifiyx.util.NetworkInfoHelper;

import com.enjoy.clean.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

import java.util.Random;

/**
 * @Description: 网络测速
 */
public class NetworkSpeedActivity extends BaseActivity {

    private ImageView speedImageG;
    private ImageView noNetImageA;
    private ImageView noNetImageB;
    private ImageView finishImage;
    private ImageView rotateImage;
    private LinearLayout speedLayout;
    private LinearLayout finishLayout;
    private LinearLayout finishAdLayout;
    private LinearLayout adLoadTipLayout;
    private LinearLayout cancelLayout;
    private LinearLayout confirmLayout;
    private TextView speedText;
    private TextView maxSpeedText;
    private TextView finishMaxSpeedText;
    private TextView adLoadTitleText;
    private TextView adLoadContentText;
    private TextView netTypeText;
    private FrameLayout noNetLayout;
    private FrameLayout adContainer;


    private AnimationDrawable animationDrawable;
    private Dialog dialog;

    private double currentSpeed;
    private double maxSpeed;
    private float rotateAngle;

    /**
     * Drives the climbing phase of the readout and hands over to ResultTimer in onFinish. It is
     * static and holds the activity explicitly. indexMin and indexMax bound the random table index
     * that ResultTimer draws.
     */
    private static class SpeedTimer extends CountDownTimer {

        private final NetworkSpeedActivity activity;
        private final Random random;
        private final int indexMin;
        private final int indexMax;

        /**
         * The parameter order puts indexMax before indexMin, so initSpeedView's arguments 5, 0
         * give indexMax 5 and indexMin 0.
         */
        public SpeedTimer(NetworkSpeedActivity activity, long millisInFuture, long countDownInterval,
                          Random random, int indexMax, int indexMin) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
            this.random = random;
            this.indexMin = indexMin;
            this.indexMax = indexMax;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick adds a fixed step to the speed, which starts at the default 0. With the
            // 1000 ms run and 50 ms interval set in initSpeedView there are about 20 ticks, the
            // exact count being set by CountDownTimer. Wi-Fi therefore reaches roughly 20 and
            // other types roughly 4.
            if (AppConfig.networkType.equals("WiFi")) {
                activity.currentSpeed = activity.currentSpeed + 1;
            } else {
                activity.currentSpeed = activity.currentSpeed + 0.2;
            }
            // currentSpeed only rises during this phase, so maxSpeed ends equal to it; the >=
            // keeps the two in step on every tick.
            if (activity.currentSpeed >= activity.maxSpeed) {
                activity.maxSpeed = activity.currentSpeed;
            }
            activity.speedText.setText(NumberFormatter.format(activity.currentSpeed));
            // Both max labels are filled on every tick, so the finish layout already shows the
            // final maximum when it becomes visible.
            activity.maxSpeedText.setText("最大网速" + NumberFormatter.format(activity.maxSpeed) + "MB/s");
            activity.finishMaxSpeedText.setText("最大网速" + NumberFormatter.format(activity.maxSpeed) + "MB/s");
        }

        @Override
        public void onFinish() {
            // Storing the new timer in countDownTimer lets onDestroy cancel the second phase as
            // well as the first.
            activity.countDownTimer = new ResultTimer(this, 3000, 300).start();
        }

        /**
         * Runs the settling phase for 3000 ms at 300 ms ticks. It makes the readout flicker below
         * the reached speed without changing currentSpeed or maxSpeed.
         */
        private static class ResultTimer extends CountDownTimer {

            private final SpeedTimer speedTimer;

            public ResultTimer(SpeedTimer speedTimer, long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
                this.speedTimer = speedTimer;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Picks an index in [indexMin, indexMax), which is [0, 5) as started from
                // initSpeedView, so it always falls inside the five-entry lowSpeeds and highSpeeds
                // tables. If the two bounds were equal, nextInt(0) would throw.
                int index = speedTimer.random.nextInt(speedTimer.indexMax - speedTimer.indexMin) + speedTimer.indexMin;
                if (AppConfig.networkType.equals("WiFi")) {
                    // Example: on Wi-Fi with currentSpeed 20 and index 2, the shown value is 20 -
                    // 1.5 = 18.5. On other types with currentSpeed 4 and index 2, it is 4 - 0.3 =
                    // 3.7.
                    speedTimer.activity.speedText.setText(NumberFormatter.format(speedTimer.activity.currentSpeed - speedTimer.activity.highSpeeds[index]));
                } else {
                    speedTimer.activity.speedText.setText(NumberFormatter.format(speedTimer.activity.currentSpeed - speedTimer.activity.lowSpeeds[index]));
                }
            }

            @Override
            public void onFinish() {
                //日志上报
                LogReporter.onEventWithSource(speedTimer.activity, LogInnerType.PAGE_WLCSWC_LOAD, AppConfig.networkType);
                // These reports run before the finished check, so the completion event is sent
                // whether or not the video ad was already closed.
                ReportHelper.report(LogInnerType.PAGE_WLCSWC_LOAD);
                speedTimer.activity.speedLayout.setVisibility(View.GONE);
                // A closed video ad has already shown the result ad layout, which stays.
                if (speedTimer.activity.finished) {
                    return;
                }
                speedTimer.activity.finishLayout.setVisibility(View.VISIBLE);
                // Stops the needle shake before the finish image fades in.
                speedTimer.activity.rotateImage.clearAnimation();
                Animation alphaAnimation = AnimationUtils.loadAnimation(speedTimer.activity, R.anim.anim_sf_alpha);
                speedTimer.activity.finishImage.startAnimation(alphaAnimation);
                // The finish screen stays up for 3 s before the runnable switches to the result
                // ad.
                speedTimer.activity.finishLayout.postDelayed(new ShowFinishRunnable(this), 3000);
            }

            /**
             * Ends the finish screen. It re-checks finished because the video close or onDestroy
             * may have happened during the 3 s delay.
             */
            private static class ShowFinishRunnable implements Runnable {

                private final ResultTimer resultTimer;

                public ShowFinishRunnable(ResultTimer resultTimer) {
                    this.resultTimer = resultTimer;
                }

                @Override
                public void run() {
                    if (resultTimer.speedTimer.activity.finished) {
                        return;
                    }
                    resultTimer.speedTimer.activity.finishLayout.setVisibility(View.GONE);
                    resultTimer.speedTimer.activity.finishImage.clearAnimation();
                    resultTimer.speedTimer.activity.finishAdLayout.setVisibility(View.VISIBLE);
                    // Performs the same layout swap as the video ad's onAdClose. For that reason
                    // the runnable is guarded by the finished flag, and the close handler is
                    // guarded by the visibility of finishAdLayout.
                    resultTimer.speedTimer.activity.loadResultAd();
                }
            }

        }

    }

    /**
     * Offsets that ResultTimer subtracts from the readout: lowSpeeds for non-Wi-Fi and highSpeeds
     * for Wi-Fi. Each table needs at least indexMax entries.
     */
    private final double[] lowSpeeds = new double[]{0.1, 0.2, 0.3, 0.4, 0.5};
    private final double[] highSpeeds = new double[]{0.5, 1, 1.5, 2, 2.5};

    private CommonTitleBar titleBar;

    /**
     * Set to true when the video ad closes or the activity is destroyed. Once it is true,
     * ResultTimer.onFinish and ShowFinishRunnable leave the layouts alone.
     */
    private boolean finished = false;
    /**
     * The running SpeedTimer, then its ResultTimer; onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void reportPageLoad() {
        //日志上报
        LogReporter.onEventWithSource(this, LogInnerType.PAGE_WLCS_LOAD, AppConfig.networkType);
        ReportHelper.report(LogInnerType.PAGE_WLCS_LOAD);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_network_speed;
    }

    @Override
    public void initData() {

    }


    /**
     * Shows the result ad at once when one is cached under "xxl"; otherwise it preloads the ad and
     * shows it when loaded. A failed load only hides the tip and leaves the container empty.
     */
    private void loadResultAd() {
        if (AdManager.isCached("xxl")) {
            loadResultAdInContainer();
        } else {
            AdManager.preloadContainerAd(this, LogAdType.MAIN_NET_TEST_RESULT, new AdLoadCallback() {
                @Override
                public void onLoadFailed(AdError adError) {
                    hideAdLoadTip(adLoadTipLayout);
                }

                @Override
                public void onLoaded() {
                    hideAdLoadTip(adLoadTipLayout);
                    loadResultAdInContainer();
                }
            });
        }
    }

    @Override
    public void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        // The listener only reports an event. It checks networkAvailable first because
        // finishAdLayout is looked up only in initSpeedView and stays null on the no-network path.
        titleBar.setBackListener(new CommonTitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                if (AppConfig.networkAvailable) {
                    if (finishAdLayout.getVisibility() == View.VISIBLE) {
                        ReportHelper.report(LogInnerType.BTN_WLCSWC_BACK);
                    } else {
                        ReportHelper.report(LogInnerType.BTN_WLCS_BACK);
                    }
                } else {
                    ReportHelper.report(LogInnerType.BTN_WLCS_WW_BACK);
                }
            }
        });

        // Only one of the two views is initialised, so the fields belonging to the other path stay
        // null for the activity's life.
        if (AppConfig.networkAvailable) {
            initSpeedView();
        } else {
            initNoNetView();
        }

    }

    private void initSpeedView() {
        speedLayout = findViewById(R.id.ll_cs);
        speedLayout.setVisibility(View.VISIBLE);
        speedText = findViewById(R.id.tv_net_speed);
        speedImageG = findViewById(R.id.iv_network_speed_g);
        finishLayout = findViewById(R.id.ll_cs_finish);
        finishImage = findViewById(R.id.iv_one_key_js_d);
        finishAdLayout = findViewById(R.id.ll_cs_finish_ad);
        maxSpeedText = findViewById(R.id.tv_max_progress);
        rotateImage = findViewById(R.id.iv_network_speed_d);
        finishMaxSpeedText = findViewById(R.id.tv_max_progress_finish);
        netTypeText = findViewById(R.id.tv_net_type);
        adContainer = findViewById(R.id.ad_container);

        // Must come after the findViewById calls, since it writes to netTypeText.
        showNetType(AppConfig.networkType);

        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_xz_alpha);
        speedImageG.startAnimation(alphaAnimation);
        // The listener is attached after startAnimation but still receives the end event, which
        // swaps the image once the fade finishes.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                speedImageG.setImageResource(R.drawable.ic_network_speed_f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The sweep angle depends on network type: 250 degrees for Wi-Fi and 210 otherwise. The
        // shake starts from the same angle so the needle does not jump.
        Random random = new Random();
        if (AppConfig.networkType.equals("WiFi")) {
            rotateAngle = 250;
        } else {
            rotateAngle = 210;
        }
        // The pivot sits at the view's right edge (x = 1 × width) and its top (y = 0).
        RotateAnimation rotateAnimation = new RotateAnimation(0, rotateAngle,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(0);
        rotateImage.setAnimation(rotateAnimation);
        // Oscillates between rotateAngle and rotateAngle + 5 every 300 ms, reversing without end
        // until ResultTimer.onFinish clears the animation.
        RotateAnimation shakeAnimation = new RotateAnimation(rotateAngle, rotateAngle + 5,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        shakeAnimation.setDuration(300);
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setFillAfter(true);
        // When the one-second sweep ends, the needle hands over to the shake.
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rotateImage.setAnimation(shakeAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Runs the climbing phase for 1000 ms at 50 ms ticks.
        countDownTimer = new SpeedTimer(this, 1000, 50, random, 5, 0).start();

        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);
        adLoadTitleText = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContentText = findViewById(R.id.tv_content_ad_load_tip);

        adLoadTitleText.setText("测速中");
        adLoadContentText.setText("正在测速网络，观看视频等待一下...");

        // The ad-loading tip appears only after 2 s, unless the ad loaded or failed sooner.
        adLoadTipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adLoadTipLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // The video ad load starts alongside the speed timers, so its close can arrive before,
        // during or after the finish screen.
        loadMainAd();

    }

    /**
     * For Wi-Fi the label shows the SSID from NetworkInfoHelper; any other network type string is
     * shown as given.
     */
    private void showNetType(String netType) {
        if (netType.equals("WiFi")) {
            netTypeText.setText(NetworkInfoHelper.getWifiInfo(this).getSSID());
        } else {
            netTypeText.setText(netType);
        }
    }

    /**
     * Plays the video at once when one is cached under "cp_video"; otherwise it preloads the video
     * and plays it once loaded. If the load fails, the tip is hidden and no video appears, and the
     * timer path alone leads to the result ad.
     */
    private void loadMainAd() {

        if (AdManager.isCached("cp_video")) {
            loadVideoAd();
        } else {
            AdManager.preloadVideoAd(this, LogAdType.MAIN_NET_TEST, new AdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    hideAdLoadTip(adLoadTipLayout);
                }

                @Override
                public void onLoaded() {
                    hideAdLoadTip(adLoadTipLayout);
                    loadVideoAd();
                }
            });
        }

    }

    private void loadVideoAd() {
        AdManager.showVideoAd(this, LogAdType.MAIN_NET_TEST, new AdShowListener() {

            @Override
            public void onAdShow(AdInfo adInfo) {

            }

            @Override
            public void onAdClick(AdInfo adInfo) {

            }

            // Closing the video skips the remaining finish animation and goes straight to the
            // result feed. Setting finished stops ShowFinishRunnable from doing the same swap a
            // second time, and once that swap has run the close does nothing more.
            @Override
            public void onAdClose(AdInfo adInfo) {
                finished = true;
                hideAdLoadTip(adLoadTipLayout);
                if (finishAdLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                finishLayout.setVisibility(View.GONE);
                finishImage.clearAnimation();
                finishAdLayout.setVisibility(View.VISIBLE);
                loadResultAd();
            }
        });
    }

    /**
     * Fills adContainer with the result ad. The tip is hidden only once the ad actually shows.
     */
    private void loadResultAdInContainer() {
        AdManager.showContainerAd(this, adContainer, LogAdType.MAIN_NET_TEST_RESULT, new AdInteractionListener() {
            @Override
            public void onAdClick(AdInfo adInfo) {

            }

            @Override
            public void onAdShow(AdInfo adInfo) {
                hideAdLoadTip(adLoadTipLayout);
            }

            @Override
            public void onAdClose(AdInfo adInfo) {

            }
        });
    }

    /**
     * Handles the no-network path: it plays a frame animation and a fade, then wires the dialog's
     * two buttons. No timers or ads are started here.
     */
    private void initNoNetView() {

        noNetLayout = findViewById(R.id.fl_no_net);
        noNetLayout.setVisibility(View.VISIBLE);
        noNetImageA = findViewById(R.id.iv_network_speed_a);
        noNetImageB = findViewById(R.id.iv_network_speed_b);

        noNetImageA.setImageResource(R.drawable.zdh_network_speed);
        // The cast requires zdh_network_speed to be an animation-list drawable; any other drawable
        // type would throw ClassCastException.
        animationDrawable = (AnimationDrawable) noNetImageA.getDrawable();
        animationDrawable.start();

        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_sf_alpha_network_speed);
        noNetImageB.startAnimation(alphaAnimation);

        // DialogHelper creates and shows the dialog; its buttons are wired here.
        dialog = DialogHelper.createDialog(this, R.layout.dialog_network_speed, 0.8f, 0f, Gravity.CENTER);
        cancelLayout = dialog.findViewById(R.id.ll_cancel);
        confirmLayout = dialog.findViewById(R.id.ll_confirm);

        cancelLayout.setOnClickListener(new ActivityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the dialog is showing, so a tap on an already dismissed
                // dialog just reports the event.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                LogReporter.onEvent(NetworkSpeedActivity.this, LogInnerType.POP_WLCS_CANCEL);
                ReportHelper.report(LogInnerType.POP_WLCS_CANCEL);
            }
        }));
        confirmLayout.setOnClickListener(new ActivityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReporter.onEvent(NetworkSpeedActivity.this, LogInnerType.POP_WLCS_WIFI);
                ReportHelper.report(LogInnerType.POP_WLCS_WIFI);

                // The dialog stays open when Wi-Fi settings are opened; only the cancel button or
                // onDestroy dismisses it.
                SettingsLauncher.openWifiSettings(NetworkSpeedActivity.this);
            }
        }));
        // The popup event is reported once, when the dialog is set up.
        LogReporter.onEvent(this, LogInnerType.POP_WLCS);
        ReportHelper.report(LogInnerType.POP_WLCS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // countDownTimer is null on the no-network path, hence the null check. Cancelling
        // whichever timer is current stops further ticks from touching the views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Makes a still-pending ShowFinishRunnable return without swapping layouts or loading an
        // ad.
        finished = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
