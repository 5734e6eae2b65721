/*
 * Runs a phone-acceleration page that plays a timed chain of view animations and RAM counters,
 * then shows a finished layout and a result banner ad. initData reads the RAM amount and checks a
 * cooldown kept in preferences. If the cooldown has passed, it plays the full sequence, in which
 * each step is posted with a delay from the one before and returns early once destroyed is set.
 * Otherwise it jumps to an "already optimal" result. A full-screen video ad is requested at the
 * start. If it shows, it sets destroyed, cutting the sequence short and showing the result layout.
 * Back presses report one of four events, chosen by phoneMode and by whether the result layout is
 * visible.
 */
package com.yr.wifiyx.ui.home.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.yr.wifiyx.config.AppConfig;
import com.yr.wifiyx.helper.common.AppUtil;
import com.yr.wifiyx.stats.event.LogReporter;
import com.yr.wifiyx.sdk.ad.AdInteractionListener;
import com.yr.wifiyx.sdk.ad.AdListener;
import com.yr.wifiyx.sdk.ad.AdLoadCallback;
import com.yr.wifiyx.sdk.ad.AdManager;
import com.yr.wifiyx.sdk.ad.AdShowListener;
import com.yr.wifiyx.sdk.report.ReportHelper;
import com.yr.wifiyx.util.ActivityClickListener;
import com.yr.wifiyx.util.NumberFormatter;
import com.yr.wifiyx.util.PrefsHelper;

import common.sdk.ads.api.AdInfo;
import common.sdk.ads.api.AdError;

import com.enjoy.clean.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.circleimage.CircleImageView;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;

/**
 * 功能描述:手机加速页面
 */
public class PhoneSpeedActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private FrameLayout flDhA;
    private ImageView bgImageA;
    private ImageView bgImageB;
    private ImageView phoneSpeedImageA;
    private ImageView phoneSpeedImageB;
    private ImageView phoneSpeedImageC;
    private CircleImageView circleImageA;
    private CircleImageView circleImageB;
    private CircleImageView circleImageC;
    private CircleImageView circleImageD;
    private CircleImageView circleImageE;
    private CircleImageView circleImageF;
    /**
     * Container for the counting stage; it is faded in 100 ms after the intro animation ends.
     */
    private LinearLayout jsIngLayout;
    private ImageView phoneSpeedImageD;
    private ImageView phoneSpeedImageE;
    /**
     * Shows the first RAM counter as it climbs from 0 toward ram, then resets to "0.0".
     */
    private TextView speedNumText;
    private CircleImageView yuanBgCircle;
    private ImageView phoneSpeedImageG;
    private ImageView xyImageA;
    private ImageView xyImageB;
    private TextView speedIngText;
    private TextView titleJsText;
    /**
     * Holds the counter display; it is hidden only on the cooldown path.
     */
    private RelativeLayout numLayout;
    /**
     * Intermediate "done" layout with the one-key icon and flip animation, shown before
     * doneLayoutC.
     */
    private LinearLayout doneLayoutB;
    private ImageView oneKeyImageD;
    private ImageView phoneSpeedImageH;
    private ImageView oneKeyImageF;
    private TextView speedNumSecondText;
    /**
     * Final result layout; its visibility also decides which back-press event is reported.
     */
    private LinearLayout doneLayoutC;
    /**
     * Container the result banner ad is placed into by showResultBannerAd.
     */
    private FrameLayout adContainer;
    /**
     * "Loading ad" tip; it is shown 2 s after initData and hidden by every ad callback, whether
     * the ad loaded, failed or was shown.
     */
    private LinearLayout adLoadTipLayout;
    private TextView adLoadTitleText;
    private TextView adLoadContentText;
    /**
     * Taken from the "ad_type_show" intent extra; the value "random" switches both ad slots and
     * the page-load report to their random variants.
     */
    private String adType;
    /**
     * 为 true 时不再继续后续动画
     */
    private boolean destroyed = false;
    /**
     * 冷却时间内再次进入时为 false
     */
    private boolean phoneMode = true;
    /**
     * 内存大小
     */
    private double ram;

    /**
     * 进度计算，第一阶段
     */
    private double speedValueA;

    /**
     * 进度递增值，第一阶段
     */
    private double stepA;

    /**
     * 进度计算，第二阶段
     */
    private double speedValueB;

    /**
     * 进度递增值，第二阶段
     */
    private double stepB;

    /**
     * 进度计算，第三阶段
     */
    private double progressValue;

    /**
     * Supplies the layout that the base activity inflates; every findViewById in initView depends
     * on its ids.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_speed;
    }

    /**
     * Sets up the counters, starts the ad request and picks either the animated or the cooldown
     * path, then reports the page load.
     */
    @Override
    public void initData() {
        try {
            // With no "ram" extra, ram stays 0, so every step is 0 and all counters stay at 0.
            ram = getIntent().getIntExtra("ram", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first counter adds stepA each 50 ms tick, so it needs 80 ticks to reach ram. For
        // example, ram = 800 gives stepA = 10, and 80 ticks cover 4 s of the 5 s timer, so the
        // value is clamped at 800 before the timer ends.
        stepA = ram / 80;
        // stepB is twice stepA, so the 3.7 s counters need only 40 ticks (2 s) to reach ram. With
        // ram = 800 each tick adds 20.
        stepB = ram / 40;
        // Shows the ad-loading tip after 2 s unless an ad callback has hidden it first. This
        // runnable does not check destroyed.
        adLoadTipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adLoadTipLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // If the tool config is missing or its time is 0 or less, neither branch runs: no
        // animation, no result layout and no result ad, only the video ad path started below.
        if (AppConfig.toolConfig != null && AppConfig.toolConfig.TOOL_MOBILE_ACCELERATION != null
                && AppConfig.toolConfig.TOOL_MOBILE_ACCELERATION.time > 0) {
            // Time of the last finished acceleration in epoch milliseconds. It defaults to 0, so a
            // first run always passes the cooldown.
            long time = PrefsHelper.getLong(this,
                    "phone_speed_finish_time", 0);
            // The configured time is in seconds and is scaled to milliseconds. For example, time =
            // 60 needs 60000 ms since the last finish; a run 30 s later takes the else branch.
            if (System.currentTimeMillis() - time >= AppConfig.toolConfig.TOOL_MOBILE_ACCELERATION.time * 1000) {
                // The intro animations below all start at once. Only animationC2 carries a
                // listener, so its end drives the rest of the sequence.
                flDhA.setVisibility(View.VISIBLE);
                Animation animationA = AnimationUtils.loadAnimation(this,
                        R.anim.anim_py_phone_speed_a);
                // setFillAfter with setFillEnabled keeps each view at its final animated state
                // after the animation ends, instead of snapping back.
                animationA.setFillAfter(true);
                animationA.setFillEnabled(true);
                animationA.setInterpolator(new LinearInterpolator());
                phoneSpeedImageA.startAnimation(animationA);
                Animation animationLDB = AnimationUtils.loadAnimation(this,
                        R.anim.anim_py_phone_speed_b);
                animationLDB.setFillAfter(true);
                animationLDB.setFillEnabled(true);
                animationLDB.setInterpolator(new LinearInterpolator());
                phoneSpeedImageB.startAnimation(animationLDB);
                Animation animationC2 = AnimationUtils.loadAnimation(this,
                        R.anim.anim_py_phone_speed_c);
                animationC2.setFillAfter(true);
                animationC2.setFillEnabled(true);
                animationC2.setInterpolator(new LinearInterpolator());
                phoneSpeedImageC.startAnimation(animationC2);
                Animation animationD = AnimationUtils.loadAnimation(this,
                        R.anim.anim_py_phone_speed_d);
                animationD.setFillAfter(true);
                animationD.setFillEnabled(true);
                animationD.setInterpolator(new FastOutSlowInInterpolator());
                // The six circle images use ease-out curves, while the three phone images above
                // move linearly.
                circleImageA.startAnimation(animationD);
                Animation animationE = AnimationUtils.loadAnimation(this,
                        R.anim.anim_py_phone_speed_e);
                animationE.setFillAfter(true);
                animationE.setFillEnabled(true);
                animationE.setInterpolator(new FastOutSlowInInterpolator());
                circleImageB.startAnimation(animationE);
                Animation animationF = AnimationUtils.loadAnimation(this,
                        R.anim.anim_py_phone_speed_f);
                animationF.setFillAfter(true);
                animationF.setFillEnabled(true);
                animationF.setInterpolator(new FastOutSlowInInterpolator());
                circleImageC.startAnimation(animationF);
                Animation animationG = AnimationUtils.loadAnimation(this,
                        R.anim.anim_py_phone_speed_g);
                animationG.setFillAfter(true);
                animationG.setFillEnabled(true);
                animationG.setInterpolator(new FastOutSlowInInterpolator());
                circleImageD.startAnimation(animationG);
                Animation animationH = AnimationUtils.loadAnimation(this,
                        R.anim.anim_py_phone_speed_h);
                animationH.setFillAfter(true);
                animationH.setFillEnabled(true);
                animationH.setInterpolator(new FastOutSlowInInterpolator());
                circleImageE.startAnimation(animationH);
                Animation animationI = AnimationUtils.loadAnimation(this,
                        R.anim.anim_py_phone_speed_i);
                animationI.setFillAfter(true);
                animationI.setFillEnabled(true);
                animationI.setInterpolator(new FastOutSlowInInterpolator());
                circleImageF.startAnimation(animationI);
                // The listener is attached right after startAnimation, so it must be set in the
                // same frame for the end callback to fire.
                animationC2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Every posted step checks destroyed first, because onDestroy and a loaded
                        // video ad both set it and the pending callbacks still run afterwards.
                        if (destroyed) {
                            return;
                        }
                        // Stage two begins 100 ms after the intro ends. The inner steps are timed
                        // from this point: the counter starts at 300 ms, the circle background at
                        // 1500 ms and the scanning visuals at 3000 ms.
                        jsIngLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                // Fades out the image the intro animated, which stays in place
                                // because of fill-after, and fades in phoneSpeedImageD and the
                                // counting layout.
                                Animation animationFadeOutC = AnimationUtils.loadAnimation(
                                        PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_a);
                                animationFadeOutC.setFillEnabled(true);
                                animationFadeOutC.setFillAfter(true);
                                phoneSpeedImageC.startAnimation(animationFadeOutC);
                                phoneSpeedImageD.setVisibility(View.VISIBLE);
                                Animation animationDPlant = AnimationUtils.loadAnimation(
                                        PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_b);
                                phoneSpeedImageD.startAnimation(animationDPlant);
                                jsIngLayout.setVisibility(View.VISIBLE);
                                Animation animationJsIngLayout = AnimationUtils.loadAnimation(
                                        PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_b);
                                jsIngLayout.startAnimation(animationJsIngLayout);
                                //加速计算
                                phoneSpeedImageD.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This is where the 5 s counting sequence starts; its
                                        // onFinish chains the second counter, and that counter's
                                        // onFinish chains the result stage.
                                        if (destroyed) {
                                            return;
                                        }
                                        // Ticks every 50 ms for 5 s. onTick does not check
                                        // destroyed, so the counter keeps updating until the timer
                                        // runs out, even after the page is cut short.
                                        new CountDownTimer(5000, 50) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                // speedValueA starts at the field default of 0 and
                                                // is clamped so the display never exceeds ram.
                                                speedValueA += stepA;
                                                if (speedValueA >= ram) {
                                                    speedValueA = ram;
                                                }
                                                speedNumText.setText("" +
                                                        NumberFormatter.format(speedValueA));
                                            }

                                            @Override
                                            public void onFinish() {
                                                // The counter is reset to "0.0" when the 5 s run
                                                // ends, whether or not it reached ram.
                                                speedNumText.setText("0.0");
                                                // One second after the reset, the circle background
                                                // pulses again and the second counter starts. The
                                                // m/n animations are posted to start 2 s into that
                                                // counter.
                                                speedNumText.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (destroyed) {
                                                            return;
                                                        }
                                                        // This is the same scale/alpha animation used when
                                                        // the circle background first appeared at 1500 ms,
                                                        // replayed here.
                                                        Animation animationYuanBg = AnimationUtils.loadAnimation(
                                                                PhoneSpeedActivity.this, R.anim.anim_sf_alpha_phone_speed);
                                                        animationYuanBg.setFillAfter(true);
                                                        animationYuanBg.setFillEnabled(true);
                                                        yuanBgCircle.startAnimation(animationYuanBg);
                                                        speedNumText.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (destroyed) {
                                                                    return;
                                                                }
                                                                // Moves phoneSpeedImageG and phoneSpeedImageD with
                                                                // animation m and phoneSpeedImageA with animation n.
                                                                // startAnimation replaces whatever each view was
                                                                // running.
                                                                Animation animationG = AnimationUtils.loadAnimation(
                                                                        PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_m);
                                                                animationG.setFillAfter(true);
                                                                animationG.setFillEnabled(true);
                                                                phoneSpeedImageG.startAnimation(animationG);
                                                                Animation animationLD = AnimationUtils.loadAnimation(
                                                                        PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_n);
                                                                animationLD.setFillAfter(true);
                                                                animationLD.setFillEnabled(true);
                                                                phoneSpeedImageA.startAnimation(animationLD);
                                                                Animation animationK = AnimationUtils.loadAnimation(
                                                                        PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_m);
                                                                animationK.setFillAfter(true);
                                                                animationK.setFillEnabled(true);
                                                                phoneSpeedImageD.startAnimation(animationK);
                                                            }
                                                        }, 2000);
                                                        // Second counter: 3.7 s at 50 ms ticks, reusing
                                                        // speedNumText. It counts up from 0 again in stepB
                                                        // increments.
                                                        new CountDownTimer(3700, 50) {
                                                            @Override
                                                            public void onTick(long millisUntilFinished) {
                                                                // speedValueB is separate from speedValueA, so this
                                                                // run restarts from 0 rather than from the first
                                                                // counter's value.
                                                                speedValueB += stepB;
                                                                if (speedValueB >= ram) {
                                                                    speedValueB = ram;
                                                                }
                                                                speedNumText.setText("" +
                                                                        NumberFormatter.format(speedValueB));
                                                            }

                                                            @Override
                                                            public void onFinish() {
                                                                // Unlike the other onFinish callbacks, this one
                                                                // checks destroyed itself, so a cut-short page never
                                                                // records a finish time.
                                                                if (destroyed) {
                                                                    return;
                                                                }
                                                                // Stops the looping scan and plant animations before
                                                                // the animation frame is hidden, so they do not keep
                                                                // running off-screen.
                                                                xyImageA.clearAnimation();
                                                                xyImageB.clearAnimation();
                                                                phoneSpeedImageD.clearAnimation();
                                                                flDhA.setVisibility(View.GONE);
                                                                doneLayoutB.setVisibility(View.VISIBLE);
                                                                // Marks the run finished with 1, replacing the 2
                                                                // that initView stores when the page opens.
                                                                PrefsHelper.putInt(
                                                                        PhoneSpeedActivity.this,
                                                                        "phone_speed_finish", 1);
                                                                // This timestamp starts the cooldown that initData
                                                                // compares against on the next visit.
                                                                PrefsHelper.putLong(
                                                                        PhoneSpeedActivity.this,
                                                                        "phone_speed_finish_time",
                                                                        System.currentTimeMillis());
                                                                // Same result animations as the cooldown branch: a
                                                                // pulsing one-key icon, plus a flip animator on
                                                                // phoneSpeedImageH that reveals oneKeyImageF when it
                                                                // ends.
                                                                Animation animationOneKeyD = AnimationUtils.loadAnimation(
                                                                        PhoneSpeedActivity.this, R.anim.anim_sf_alpha);
                                                                oneKeyImageD.startAnimation(animationOneKeyD);
                                                                AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(
                                                                        PhoneSpeedActivity.this,
                                                                        R.animator.anim_fz);
                                                                animatorSet.setTarget(phoneSpeedImageH);
                                                                animatorSet.start();
                                                                // The listener is added after start(). This still
                                                                // works because the end callback comes in a later
                                                                // frame.
                                                                animatorSet.addListener(new AnimatorListenerAdapter() {

                                                                    @Override
                                                                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                                                                        oneKeyImageF.setVisibility(View.VISIBLE);
                                                                    }
                                                                });
                                                                // Third counter on speedNumSecondText. It uses the
                                                                // same stepB and the same 3.7 s span as the second
                                                                // counter, so both show the same climb.
                                                                new CountDownTimer(3700, 50) {
                                                                    @Override
                                                                    public void onTick(long millisUntilFinished) {
                                                                        // progressValue starts at 0 and is clamped at ram,
                                                                        // like the earlier counters.
                                                                        progressValue += stepB;
                                                                        if (progressValue >= ram) {
                                                                            progressValue = ram;
                                                                        }
                                                                        speedNumSecondText.setText("" +
                                                                                NumberFormatter.format(progressValue));
                                                                    }

                                                                    @Override
                                                                    public void onFinish() {
                                                                        // Three seconds after the final counter ends, the
                                                                        // page swaps doneLayoutB for doneLayoutC and
                                                                        // requests the result ad.
                                                                        doneLayoutC.postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                if (destroyed) {
                                                                                    return;
                                                                                }
                                                                                // Reports the "finished" page both to LogReporter
                                                                                // and to ReportHelper, as every page event in this
                                                                                // class does.
                                                                                LogReporter.onEvent(PhoneSpeedActivity.this,
                                                                                        LogInnerType.PAGE_SJJSWC_LOAD);
                                                                                ReportHelper.report(LogInnerType.PAGE_SJJSWC_LOAD);

                                                                                // Stops the one-key pulse before its layout is
                                                                                // hidden.
                                                                                oneKeyImageD.clearAnimation();
                                                                                doneLayoutB.setVisibility(View.GONE);
                                                                                doneLayoutC.setVisibility(View.VISIBLE);
                                                                                // This is the normal-path request for the result ad;
                                                                                // the video ad listener and the cooldown branch make
                                                                                // the same call.
                                                                                showResultAd();
                                                                            }
                                                                        }, 3000);
                                                                    }
                                                                }.start();
                                                            }
                                                        }.start();
                                                    }
                                                }, 1000);
                                            }
                                        }.start();
                                        // This replaces the fade-in started on phoneSpeedImageD
                                        // 200 ms earlier, because a view runs only one Animation
                                        // at a time.
                                        Animation animationPlant = AnimationUtils.loadAnimation(
                                                PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_j);
                                        phoneSpeedImageD.startAnimation(animationPlant);
                                    }
                                }, 300);
                                // At 1500 ms the circle background, phoneSpeedImageE and the
                                // bgImageA backdrop fade in and keep their final state.
                                yuanBgCircle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        // The view is made visible before its animation starts;
                                        // otherwise the scale/alpha run would not be seen.
                                        yuanBgCircle.setVisibility(View.VISIBLE);
                                        Animation animationYuanBg = AnimationUtils.loadAnimation(
                                                PhoneSpeedActivity.this, R.anim.anim_sf_alpha_phone_speed);
                                        animationYuanBg.setFillAfter(true);
                                        animationYuanBg.setFillEnabled(true);
                                        yuanBgCircle.startAnimation(animationYuanBg);
                                        Animation animationE = AnimationUtils.loadAnimation(
                                                PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_d);
                                        animationE.setFillAfter(true);
                                        animationE.setFillEnabled(true);
                                        phoneSpeedImageE.startAnimation(animationE);
                                        bgImageA.setVisibility(View.VISIBLE);
                                        Animation animationBA = AnimationUtils.loadAnimation(
                                                PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_c);
                                        animationBA.setFillAfter(true);
                                        animationBA.setFillEnabled(true);
                                        bgImageA.startAnimation(animationBA);
                                    }
                                }, 1500);
                                // At 3000 ms the scanning elements appear, followed by two line
                                // images staggered at +1000 ms and +3500 ms.
                                phoneSpeedImageG.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        // phoneSpeedImageG becomes visible here and is moved again
                                        // later by animation m in the second counter stage.
                                        phoneSpeedImageG.setVisibility(View.VISIBLE);
                                        bgImageB.setVisibility(View.VISIBLE);
                                        speedIngText.setVisibility(View.VISIBLE);
                                        Animation animationBgB = AnimationUtils.loadAnimation(
                                                PhoneSpeedActivity.this, R.anim.anim_alpha_phone_speed_c);
                                        animationBgB.setFillAfter(true);
                                        animationBgB.setFillEnabled(true);
                                        bgImageB.startAnimation(animationBgB);
                                        // xyImageA starts its linear scan 1 s after the scanning
                                        // text appears. It is cleared when the second counter
                                        // finishes.
                                        xyImageA.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                xyImageA.setVisibility(View.VISIBLE);
                                                Animation animationXYA = AnimationUtils.loadAnimation(
                                                        PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_k);
                                                animationXYA.setInterpolator(new LinearInterpolator());
                                                xyImageA.startAnimation(animationXYA);
                                                // xyImageB starts 2.5 s after xyImageA, so the two
                                                // scan lines run offset from each other.
                                                xyImageB.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (destroyed) {
                                                            return;
                                                        }
                                                        xyImageB.setVisibility(View.VISIBLE);
                                                        Animation animationK = AnimationUtils.loadAnimation(
                                                                PhoneSpeedActivity.this, R.anim.anim_py_phone_speed_l);
                                                        animationK.setInterpolator(new LinearInterpolator());
                                                        xyImageB.startAnimation(animationK);
                                                    }
                                                }, 2500);
                                            }
                                        }, 1000);
                                    }
                                }, 3000);
                            }
                        }, 100);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                // Within the cooldown: skip the animation and show the "already optimal" result
                // directly. phoneMode = false selects the WXJS report events and the *_OK ad types
                // from now on.
                phoneMode = false;
                LogReporter.onEvent(this,
                        LogInnerType.PAGE_WXJS_LOAD);
                ReportHelper.report(LogInnerType.PAGE_WXJS_LOAD);
                // Replaces the title with the "speed already optimal" text and hides the counter,
                // since no counting happens on this path.
                titleJsText.setText("手机速度已达最佳");
                numLayout.setVisibility(View.GONE);
                flDhA.setVisibility(View.GONE);
                doneLayoutB.setVisibility(View.VISIBLE);
                // The run is marked finished, but the finish time is not rewritten, so the
                // cooldown still counts from the last full run.
                PrefsHelper.putInt(this, "phone_speed_finish", 1);
                Animation animationOneKeyD = AnimationUtils.loadAnimation(this, R.anim.anim_sf_alpha);
                oneKeyImageD.startAnimation(animationOneKeyD);
                // Flip animation on phoneSpeedImageH, which reveals oneKeyImageF when it ends, as
                // on the full path.
                AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this,
                        R.animator.anim_fz);
                animatorSet.setTarget(phoneSpeedImageH);
                animatorSet.start();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        oneKeyImageF.setVisibility(View.VISIBLE);
                    }
                });
                // After 3 s the intermediate layout gives way to the result layout and the result
                // ad, as the full path does after its last counter.
                doneLayoutB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        LogReporter.onEvent(PhoneSpeedActivity.this, LogInnerType.PAGE_WXJSWC_LOAD);
                        ReportHelper.report(LogInnerType.PAGE_WXJSWC_LOAD);

                        oneKeyImageD.clearAnimation();
                        doneLayoutB.setVisibility(View.GONE);
                        doneLayoutC.setVisibility(View.VISIBLE);
                        showResultAd();
                    }
                }, 3000);
            }
        }
        // The ad request runs after the cooldown check above, so showPhoneAd sees the phoneMode
        // that it set.
        showPhoneAd();

        // The page-load log always uses the SJJS event. Only the ReportHelper event changes for
        // the "random" ad type.
        LogReporter.onEvent(PhoneSpeedActivity.this, LogInnerType.PAGE_SJJS_LOAD);
        if ("random".equals(adType)) {
            ReportHelper.report(LogInnerType.P_PHONE_RANDOM);
        } else {
            ReportHelper.report(LogInnerType.PAGE_SJJS_LOAD);
        }

    }

    /**
     * Picks the ad type for the opening video ad, then either shows the video directly or first
     * loads through AdManager.preloadVideoAd and plays the video once that load succeeds.
     */
    private void showPhoneAd() {
        LogAdType phoneAdType = null;
        // The random entry always uses OUT_RANDOM_MEMORY1, whatever the value of phoneMode.
        if ("random".equals(adType)) {
            phoneAdType = LogAdType.OUT_RANDOM_MEMORY1;
        } else {
            // initData calls this after the cooldown check, so a visit within the cooldown selects
            // MAIN_PHONE_OK.
            if (phoneMode) {
                phoneAdType = LogAdType.MAIN_PHONE;
            } else {
                phoneAdType = LogAdType.MAIN_PHONE_OK;
            }
        }
        // When the "cp_video" switch is enabled, the video ad is requested at once. Otherwise the
        // preload runs first and the video follows only on onLoaded.
        if (AdManager.isCached("cp_video")) {
            showPhoneVideoAd(phoneAdType);
        } else {
            // Copied into a final local so the anonymous listener can capture it.
            final LogAdType loadedAdType = phoneAdType;
            // On failure the loading tip is hidden and no video is shown; the animation sequence
            // continues on its own timing.
            AdManager.preloadVideoAd(this, phoneAdType, new AdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    hideAdLoadTip(adLoadTipLayout);
                }

                @Override
                public void onLoaded() {
                    hideAdLoadTip(adLoadTipLayout);
                    // A successful preload hands over to the same video request used when
                    // "cp_video" is enabled.
                    showPhoneVideoAd(loadedAdType);
                }
            });
        }
    }

    /**
     * Requests the video ad with the shared phoneAdListener, so both paths into this method end
     * the sequence the same way.
     */
    private void showPhoneVideoAd(LogAdType logAdType) {
        AdManager.showVideoAd(this, logAdType, phoneAdListener);
    }

    /**
     * Handles the video ad callbacks. Only onAdShow acts, and it ends the animated sequence
     * early.
     */
    private AdShowListener phoneAdListener = new AdShowListener() {
        @Override
        public void onAdShow(AdInfo info) {
            // Setting destroyed makes every pending posted step return early, so the animation
            // chain stops here. Counters already running keep ticking until their timers end.
            destroyed = true;
            hideAdLoadTip(adLoadTipLayout);
            if (doneLayoutC.getVisibility() == View.VISIBLE) {
                return;
            }
            LogReporter.onEvent(PhoneSpeedActivity.this, LogInnerType.PAGE_SJJSWC_LOAD);
            ReportHelper.report(LogInnerType.PAGE_SJJSWC_LOAD);
            // Jumps straight to the result layout and result ad. The finish time is not stored on
            // this path, so the cooldown does not begin.
            oneKeyImageD.clearAnimation();
            flDhA.setVisibility(View.GONE);
            doneLayoutB.setVisibility(View.GONE);
            doneLayoutC.setVisibility(View.VISIBLE);
            showResultAd();
        }

        // Closing and clicking the video ad trigger nothing on this page.
        @Override
        public void onAdClose(AdInfo info) {

        }

        @Override
        public void onAdClick(AdInfo info) {

        }
    };

    /**
     * Chooses the result ad slot from adType and phoneMode, then shows it as a banner in
     * adContainer, either at once or after a preload.
     */
    private void showResultAd() {
        LogAdType phoneAdTypeResult = null;
        if ("random".equals(adType)) {
            phoneAdTypeResult = LogAdType.OUT_RANDOM_MEMORY2;
        } else {
            if (phoneMode) {
                phoneAdTypeResult = LogAdType.MAIN_PHONE_RESULT;
            } else {
                phoneAdTypeResult = LogAdType.MAIN_PHONE_OK_RESULT;
            }
        }
        // When the "xxl" switch is enabled, the banner is requested at once. Otherwise
        // preloadContainerAd runs first and the banner follows on success.
        if (AdManager.isCached("xxl")) {
            showResultBannerAd(phoneAdTypeResult);
        } else {
            // Copied into a final local so the load callback can pass it on to showResultBannerAd.
            final LogAdType loadedAdTypeResult = phoneAdTypeResult;
            AdManager.preloadContainerAd(this, phoneAdTypeResult, new AdLoadCallback() {
                @Override
                public void onLoadFailed(AdError adError) {
                    hideAdLoadTip(adLoadTipLayout);
                }

                @Override
                public void onLoaded() {
                    // The tip is hidden on both load outcomes. The banner is requested only after
                    // a successful load.
                    hideAdLoadTip(adLoadTipLayout);
                    showResultBannerAd(loadedAdTypeResult);
                }
            });
        }
    }

    /**
     * Places a banner ad into adContainer and hides the loading tip once it is shown; clicks and
     * closes are ignored.
     */
    private void showResultBannerAd(LogAdType logAdType) {
        AdManager.showContainerAd(this, adContainer, logAdType, new AdInteractionListener() {
            @Override
            public void onAdShow(AdInfo info) {
                // Hiding the tip here covers the direct "xxl" path, which has no load callback of
                // its own.
                hideAdLoadTip(adLoadTipLayout);
            }

            @Override
            public void onAdClick(AdInfo info) {

            }

            @Override
            public void onAdClose(AdInfo info) {

            }
        });
    }

    /**
     * Binds all views, sets the fixed title and loading-tip texts, and reads adType, which
     * showPhoneAd and showResultAd depend on.
     */
    @Override
    public void initView() {
        // May be null when the extra is absent; the "random".equals checks elsewhere allow for
        // that.
        adType = getIntent().getStringExtra("ad_type_show");
        backButton = findViewById(R.id.iv_back);
        // The back button goes through ActivityClickListener built on this activity rather than
        // being set directly.
        ActivityClickListener listener = new ActivityClickListener(this);
        backButton.setOnClickListener(listener);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("手机加速");
        flDhA = findViewById(R.id.fl_dh_a);
        bgImageA = findViewById(R.id.iv_bg_a);
        bgImageB = findViewById(R.id.iv_bg_b);
        phoneSpeedImageA = findViewById(R.id.iv_phone_speed_a);
        phoneSpeedImageB = findViewById(R.id.iv_phone_speed_b);
        phoneSpeedImageC = findViewById(R.id.iv_phone_speed_c);
        circleImageA = findViewById(R.id.cv_a);
        circleImageB = findViewById(R.id.cv_b);
        circleImageC = findViewById(R.id.cv_c);
        circleImageD = findViewById(R.id.cv_d);
        circleImageE = findViewById(R.id.cv_e);
        circleImageF = findViewById(R.id.cv_f);
        jsIngLayout = findViewById(R.id.ll_js_ing);
        phoneSpeedImageD = findViewById(R.id.iv_phone_speed_d);
        phoneSpeedImageE = findViewById(R.id.iv_phone_speed_e);
        speedNumText = findViewById(R.id.tv_speed_num);
        yuanBgCircle = findViewById(R.id.cv_yuan_bg);
        phoneSpeedImageG = findViewById(R.id.iv_phone_speed_g);
        xyImageA = findViewById(R.id.iv_xy_a);
        xyImageB = findViewById(R.id.iv_xy_b);
        speedIngText = findViewById(R.id.tv_speed_ing);
        titleJsText = findViewById(R.id.tv_title_js);
        numLayout = findViewById(R.id.rl_js_num);
        doneLayoutB = findViewById(R.id.ll_dh_b);
        oneKeyImageD = findViewById(R.id.iv_one_key_js_d);
        phoneSpeedImageH = findViewById(R.id.iv_phone_speed_h);
        oneKeyImageF = findViewById(R.id.iv_one_key_js_f);
        speedNumSecondText = findViewById(R.id.tv_speed_num_second);
        doneLayoutC = findViewById(R.id.ll_dh_c);
        adContainer = findViewById(R.id.ad_container);
        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);
        adLoadTitleText = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContentText = findViewById(R.id.tv_content_ad_load_tip);
        adLoadTitleText.setText("加速中");
        adLoadContentText.setText("正在手机加速，观看视频等待一下...");
        // Stores 2 when the page opens; it becomes 1 only when a run finishes, either through the
        // full animation or through the cooldown branch.
        PrefsHelper.putInt(this, "phone_speed_finish", 2);
    }

    /**
     * Left empty; the back button listener is set in initView instead.
     */
    @Override
    public void initListener() {

    }

    /**
     * Handles the toolbar back button in the same way as the hardware back key in onKeyDown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Four report events are possible: phoneMode picks the SJJS or WXJS family, and a
                // visible doneLayoutC picks the "finished" variant.
                if (phoneMode) {
                    if (doneLayoutC.getVisibility() == View.VISIBLE) {
                        ReportHelper.report(LogInnerType.BTN_SJJSWC_BACK);
                    } else {
                        ReportHelper.report(LogInnerType.BTN_SJJS_BACK);
                    }
                } else {
                    if (doneLayoutC.getVisibility() == View.VISIBLE) {
                        ReportHelper.report(LogInnerType.BTN_WXJSWC_BACK);
                    } else {
                        ReportHelper.report(LogInnerType.BTN_WXJS_BACK);
                    }
                }
                // Calls AppUtil.onPageBack before finish(); the page then closes and onDestroy sets
                // destroyed for any pending steps.
                AppUtil.onPageBack(this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Delegates setup to initPage from the base activity, which drives initView, initData and the
     * related setup methods.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    /**
     * Clears nothing that this page posted (BaseActivity drops the tip's reveal); instead it raises
     * the flag that each pending step checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted runnables and running timers can still fire after this point, and the destroyed
        // checks stop them from touching views.
        destroyed = true;
    }

    /**
     * Intercepts the hardware back key so that it reports the same events as the toolbar button
     * before closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Uses the same four-way choice as onClick, based on phoneMode and on whether the
                // result layout is visible.
                if (phoneMode) {
                    if (doneLayoutC.getVisibility() == View.VISIBLE) {
                        ReportHelper.report(LogInnerType.BTN_SJJSWC_BACK);
                    } else {
                        ReportHelper.report(LogInnerType.BTN_SJJS_BACK);
                    }
                } else {
                    if (doneLayoutC.getVisibility() == View.VISIBLE) {
                        ReportHelper.report(LogInnerType.BTN_WXJSWC_BACK);
                    } else {
                        ReportHelper.report(LogInnerType.BTN_WXJS_BACK);
                    }
                }
                AppUtil.onPageBack(this);
                finish();
                // Returning true consumes the back key, so the default back handling is skipped in
                // favour of the finish() above.
                return true;
        }
        // All other keys keep their default behaviour.
        return super.onKeyDown(keyCode, event);
    }

}
