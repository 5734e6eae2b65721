/*
 * Runs a power-saving screen that either plays a timed icon animation with a progress counter and
 * then shows a result panel, or shows the result panel at once if the last full run finished
 * within a configured cooldown. initView binds the views, reads the ad type from the intent and
 * marks the run as started in preferences; initData uses those views and that type, so it depends
 * on initView having run. The `destroyed` flag is shared by every posted runnable and the timer
 * and stops them. `normalMode` selects the ad slot types and back-event names, and the result
 * panel's visibility marks the result as already shown. A full-screen video ad is requested on
 * every visit, and a container ad is shown on the result panel.
 */
package com.yr.wifiyx.ui.home.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.enjoy.clean.app.R;

import common.sdk.ads.api.AdInfo;
import common.sdk.ads.api.AdError;
import com.yr.wifiyx.config.AppConfig;
import com.yr.wifiyx.stats.event.LogReporter;
import com.yr.wifiyx.helper.common.AppUtil;
import com.yr.wifiyx.util.PrefsHelper;
import com.yr.wifiyx.sdk.ad.AdManager;
import com.yr.wifiyx.sdk.ad.AdListener;
import com.yr.wifiyx.sdk.ad.AdShowListener;
import com.yr.wifiyx.sdk.ad.AdLoadCallback;
import com.yr.wifiyx.sdk.ad.AdInteractionListener;
import com.yr.wifiyx.sdk.report.ReportHelper;

import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;
import com.yr.wifiyx.widget.lineprogress.LineProgress;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

/**
 * 超级省电
 */
public class SuperPowerActivity extends BaseActivity {

    private CommonTitleBar titleBar;
    /**
     * Created only in the full-animation branch of initData and left null otherwise, which is why
     * onDestroy checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Seven icons animated one after another, 300 ms apart, and later sent out in the same order;
     * iconG uses a different entry animation from the others.
     */
    private ImageView iconA, iconB, iconC, iconD, iconE, iconF, iconG;
    private ImageView smallIcon;
    private FrameLayout effectContainer;
    private TextView numText, tipText;
    private LineProgress progressLine;
    /**
     * Starts at 0.0 and only grows, by a fixed step per timer tick, clamped at 100.
     */
    private double progressValue;
    /**
     * Result panel; besides being shown, its visibility is read by the video close handler and
     * both back handlers as a sign that the result is already on screen.
     */
    private RelativeLayout powerLayout;
    private TextView contentText;
    private FrameLayout adContainer;
    /**
     * Minutes shown in the result text, read from the intent in initData; 0 when the extra is
     * absent.
     */
    private int powerTime;
    /**
     * Loading tip shown 2 s after start and hidden by any ad load result, a container ad show or a
     * video ad close.
     */
    private LinearLayout adLoadTipLayout;
    /**
     * True for the full animated run; set to false only in the cooldown branch of initData, before
     * either ad is requested, so both ad methods pick the "OK" slot types.
     */
    private boolean normalMode = true;
    private TextView adLoadTitle, adLoadContentText;
    /**
     * Intent extra that may be null; it is only compared with "lowPower" on the literal side, so
     * null simply selects the main slot types.
     */
    private String adType;
    /**
     * One-way stop switch, set in onDestroy and when the video ad closes and never cleared.
     */
    private boolean destroyed = false;


    /**
     * Picks the result slot (OUT_LOWPOWER2 for lowPower, else MAIN_POWER_RESULT, or
     * MAIN_POWER_OK_RESULT in cooldown mode), then shows the container ad right away if one is
     * cached or preloads it first.
     */
    private void showResultAd() {
        LogAdType logAdType;
        if ("lowPower".equals(adType)) {
            logAdType = LogAdType.OUT_LOWPOWER2;
        } else {
            logAdType = LogAdType.MAIN_POWER_RESULT;
            if (!normalMode) {
                logAdType = LogAdType.MAIN_POWER_OK_RESULT;
            }
        }
        final LogAdType finalLogAdType = logAdType;
        // "xxl" is the cache key checked for the container ad; the video ad uses "cp_video".
        if (AdManager.isCached("xxl")) {
            showContainerAd(finalLogAdType);
        } else {
            AdManager.preloadContainerAd(this, finalLogAdType, new AdLoadCallback() {
                @Override
                public void onLoadFailed(AdError adError) {
                    // On failure no container ad appears; only the tip is cleared so it does not
                    // stay over the result panel.
                    hideAdLoadTip(adLoadTipLayout);
                }

                @Override
                public void onLoaded() {
                    hideAdLoadTip(adLoadTipLayout);
                    showContainerAd(finalLogAdType);

                }
            });
        }
    }

    /**
     * Shows the full-screen video; only its close callback acts, and that callback can also
     * produce the result panel when the animation has not finished.
     */
    private void showVideoAd(LogAdType logAdType) {
        AdManager.showVideoAd(this, logAdType, new AdShowListener() {
            @Override
            public void onAdShow(AdInfo adInfo) {
            }

            @Override
            public void onAdClick(AdInfo adInfo) {
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                // This sets the destroyed flag, so every pending animation runnable and the timer
                // stop at their guards. The result panel shown here then stays without being
                // overwritten a second time by the countdown path. A result panel that the
                // countdown or the cooldown path already shows stays as it is.
                destroyed = true;
                hideAdLoadTip(adLoadTipLayout);
                if (powerLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Same steps as the countdown's result runnable, so the two paths need to be
                // changed together.
                LogReporter.onEvent(SuperPowerActivity.this, LogInnerType.PAGE_CQSDWC_LOAD);
                ReportHelper.report(LogInnerType.PAGE_CQSDWC_LOAD);
                effectContainer.setVisibility(View.GONE);
                powerLayout.setVisibility(View.VISIBLE);
                contentText.setText("已延长使用时间" + powerTime + "分钟");

                // Writing the finish time here starts the cooldown, so a visit within the
                // configured time takes the short branch in initData.
                PrefsHelper.putInt(SuperPowerActivity.this, "super_power_finish", 1);
                PrefsHelper.putLong(SuperPowerActivity.this, "super_power_finish_time", System.currentTimeMillis());
                showResultAd();
            }
        });
    }

    /**
     * Picks the video slot (OUT_LOWPOWER1 for lowPower, else MAIN_POWER, or MAIN_POWER_OK in
     * cooldown mode) and shows it if cached, otherwise preloads it and shows it on load.
     */
    private void showMainAd() {
        LogAdType logAdType;
        if ("lowPower".equals(adType)) {
            logAdType = LogAdType.OUT_LOWPOWER1;
        } else {
            logAdType = LogAdType.MAIN_POWER;
            if (!normalMode) {
                logAdType = LogAdType.MAIN_POWER_OK;
            }
        }
        final LogAdType finalLogAdType = logAdType;
        if (AdManager.isCached("cp_video")) {
            showVideoAd(finalLogAdType);
        } else {
            AdManager.preloadVideoAd(this, finalLogAdType, new AdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    // A failed load leaves no video; the result then comes only from the countdown
                    // path, or, in cooldown mode, was already shown.
                    hideAdLoadTip(adLoadTipLayout);
                }

                @Override
                public void onLoaded() {
                    hideAdLoadTip(adLoadTipLayout);
                    showVideoAd(finalLogAdType);
                }
            });
        }
    }

    /**
     * Places the ad inside adContainer on the result panel; the tip is hidden once the ad is
     * actually shown.
     */
    private void showContainerAd(LogAdType logAdType) {
        AdManager.showContainerAd(this, adContainer, logAdType, new AdInteractionListener() {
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

    @Override
    public void initData() {
        try {
            // A missing extra yields 0, so the result text then reads 0 minutes.
            powerTime = getIntent().getIntExtra("power_time", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loading tip appears 2 seconds after start and is hidden by the first ad load result
        // or by an ad close. If a load finishes within those 2 seconds, the tip stays hidden.
        adLoadTipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adLoadTipLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // If any level of the tool config is null, or its time is not positive, neither branch
        // runs. Nothing below swaps the panels or shows the result ad in that case, and the only
        // path left to the result is closing the video ad.
        // The main ad is requested after this choice, so a visit within the cooldown uses its own
        // ad type.
        if (AppConfig.toolConfig != null) {
            if (AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING != null) {
                if (AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING.time > 0) {
                    // With no stored finish time the default 0 makes now - last huge, so a first
                    // visit always takes the full animation.
                    long last = PrefsHelper.getLong(this, "super_power_finish_time", 0L);
                    long now = System.currentTimeMillis();
                    // Config time is in seconds, scaled to ms: with time 600 the limit is 600000
                    // ms, so a finish 300000 ms ago falls in the else branch and shows the result
                    // at once.
                    if ((now - last) >= (AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING.time * 1000)) {
                        int duration = 300;
                        Animation animationA = AnimationUtils.loadAnimation(this, R.anim.anim_dr);
                        iconA.startAnimation(animationA);
                        // Entry timeline with duration 300: iconA starts at once, iconB..iconG at
                        // 300, 600, 900, 1200, 1500 and 1800 ms, and each runnable makes its icon
                        // opaque as it animates.
                        iconB.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animationB = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dr);
                                iconB.startAnimation(animationB);
                                iconB.setAlpha(1);
                            }
                        }, duration);
                        iconC.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animationB = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dr);
                                iconC.startAnimation(animationB);
                                iconC.setAlpha(1);
                            }
                        }, duration * 2);
                        iconD.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animationB = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dr);
                                iconD.startAnimation(animationB);
                                iconD.setAlpha(1);
                            }
                        }, duration * 3);
                        iconE.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animationB = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dr);
                                iconE.startAnimation(animationB);
                                iconE.setAlpha(1);
                            }
                        }, duration * 4);
                        iconF.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animationB = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dr);
                                iconF.startAnimation(animationB);
                                iconF.setAlpha(1);
                            }
                        }, duration * 5);
                        iconG.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animationB = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_sf_alpha_line);
                                iconG.startAnimation(animationB);
                                iconG.setAlpha(1);
                            }
                        }, duration * 6);
                        // 300 * 12 + 200 = 3800 ms, so the small icon starts its own animation
                        // after all seven icons have entered.
                        smallIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animationB = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_xz);
                                smallIcon.startAnimation(animationB);
                                smallIcon.setAlpha(1);
                            }
                        }, duration * 12 + 200);
                        // Exit timeline: iconA leaves at 11800 ms and each following icon 300 ms
                        // later, up to iconG at 13600 ms, close to the 14000 ms timer end.
                        int delay = 11800;
                        iconA.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animationB = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                                iconA.startAnimation(animationB);
                            }
                        }, delay);
                        iconB.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animationB = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                                iconB.startAnimation(animationB);
                                // Each exit runnable hides the icon that started leaving 300 ms
                                // earlier, so an icon vanishes once its exit animation has had
                                // that time.
                                iconA.setAlpha(0);
                            }
                        }, delay + 300);
                        iconC.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animationB = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                                iconC.startAnimation(animationB);
                                iconB.setAlpha(0);
                            }
                        }, delay + 600);
                        iconD.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animationB = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                                iconD.startAnimation(animationB);
                                iconC.setAlpha(0);
                            }
                        }, delay + 900);
                        iconE.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animationB = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                                iconE.startAnimation(animationB);
                                iconD.setAlpha(0);
                            }
                        }, delay + 1200);
                        iconF.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animationB = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                                iconF.startAnimation(animationB);
                                iconE.setAlpha(0);
                            }
                        }, delay + 1500);
                        iconG.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animationB = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                                iconG.startAnimation(animationB);
                                iconF.setAlpha(0);
                            }
                        }, delay + 1800);
                        smallIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animationB = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                                smallIcon.startAnimation(animationB);
                            }
                        }, delay + 1800);
                        // At 13900 ms the last two icons, which no later runnable hides, are made
                        // transparent.
                        effectContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                iconG.setAlpha(0);
                                smallIcon.setAlpha(0);
                            }
                        }, delay + 2100);
                        int allTime = 14000;
                        // Ticks every 100 ms over 14000 ms; at 0.8333 per tick the value reaches
                        // 100 after about 120 ticks (roughly 12 s), and the clamp keeps it there
                        // for the remaining ticks.
                        countDownTimer = new CountDownTimer(allTime, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (destroyed) {
                                    return;
                                }
                                progressValue = progressValue + 0.8333333333333334;
                                if (progressValue >= 100.0) {
                                    progressValue = 100;
                                }
                                progressLine.setProgress((float) progressValue);
                                // The cast truncates, so after 3 ticks the value 2.5 is shown as
                                // "2".
                                numText.setText("" + (int) progressValue);
                            }

                            @Override
                            public void onFinish() {
                                if (destroyed) {
                                    return;
                                }
                                // The result panel appears 3000 ms after the timer ends, about 17
                                // s after start, unless the video close has already set the flag.
                                powerLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        LogReporter.onEvent(SuperPowerActivity.this, LogInnerType.PAGE_CQSDWC_LOAD);
                                        ReportHelper.report(LogInnerType.PAGE_CQSDWC_LOAD);
                                        effectContainer.setVisibility(View.GONE);
                                        powerLayout.setVisibility(View.VISIBLE);
                                        contentText.setText("已延长使用时间" + powerTime + "分钟");
                                        PrefsHelper.putInt(SuperPowerActivity.this, "super_power_finish", 1);
                                        // Only this path and the video close handler store the
                                        // finish time, so the cooldown is measured from the last
                                        // full run.
                                        PrefsHelper.putLong(SuperPowerActivity.this, "super_power_finish_time", System.currentTimeMillis());
                                        showResultAd();
                                    }
                                }, 3000);

                            }
                        };
                        countDownTimer.start();
                    } else {
                        // Cooldown branch: shows the result immediately and stores only the finish
                        // flag, not a new finish time, so repeat visits do not extend the
                        // cooldown.
                        normalMode = false;
                        LogReporter.onEvent(this, LogInnerType.PAGE_WXSD_LOAD);
                        ReportHelper.report(LogInnerType.PAGE_WXSD_LOAD);
                        effectContainer.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        contentText.setText("已延长使用时间" + powerTime + "分钟");
                        PrefsHelper.putInt(this, "super_power_finish", 1);
                        showResultAd();
                        LogReporter.onEvent(this, LogInnerType.PAGE_WXSDWC_LOAD);
                        ReportHelper.report(LogInnerType.PAGE_WXSDWC_LOAD);

                    }
                }
            }
        }
        // Requested in every case, including when the tool config is missing, with normalMode
        // already settled by the branch above.
        showMainAd();
        LogReporter.onEvent(this, LogInnerType.PAGE_CQSD_LOAD);
        // The LogReporter event is always PAGE_CQSD_LOAD, while ReportHelper gets P_POWER_LOW for
        // lowPower launches.
        if ("lowPower".equals(adType)) {
            ReportHelper.report(LogInnerType.P_POWER_LOW);
        } else {
            ReportHelper.report(LogInnerType.PAGE_CQSD_LOAD);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Page setup is delegated to initPage from the base class.
        super.onCreate(savedInstanceState);
        initPage();
    }


    @Override
    public void onDestroy() {
        // Sets the flag that every posted runnable and timer tick checks. Apart from the tip's
        // reveal, runnables posted through postDelayed are not removed, so they still run but
        // return early.
        super.onDestroy();
        destroyed = true;
        // The timer is null when the cooldown branch ran or the config was missing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The hardware back key reports one of four events, chosen by mode (normal or cooldown) and by
     * whether the result panel is visible, then leaves the page and consumes the key; other keys
     * go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (normalMode) {
                if (powerLayout.getVisibility() == View.VISIBLE) {
                    ReportHelper.report(LogInnerType.BTN_CQSDWC_BACK);
                } else {
                    ReportHelper.report(LogInnerType.BTN_CQSD_BACK);
                }
            } else {
                if (powerLayout.getVisibility() == View.VISIBLE) {
                    ReportHelper.report(LogInnerType.BTN_WXSDWC_BACK);
                } else {
                    ReportHelper.report(LogInnerType.BTN_WXSD_BACK);
                }
            }
            // Runs before finish, the same order the title bar handler uses.
            AppUtil.onPageBack(this);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_super_power;
    }

    @Override
    public void initView() {
        // Read here rather than in initData so that adType is set before initData chooses ad
        // slots.
        adType = getIntent().getStringExtra("ad_type_show");
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        // Mirrors onKeyDown's reporting so that the title bar back and the hardware back record
        // the same events.
        titleBar.setBackListener(new CommonTitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                if (normalMode) {
                    if (powerLayout.getVisibility() == View.VISIBLE) {
                        ReportHelper.report(LogInnerType.BTN_CQSDWC_BACK);
                    } else {
                        ReportHelper.report(LogInnerType.BTN_CQSD_BACK);
                    }
                } else {
                    if (powerLayout.getVisibility() == View.VISIBLE) {
                        ReportHelper.report(LogInnerType.BTN_WXSDWC_BACK);
                    } else {
                        ReportHelper.report(LogInnerType.BTN_WXSD_BACK);
                    }
                }
                AppUtil.onPageBack(SuperPowerActivity.this);
                finish();
            }
        });
        iconA = findViewById(R.id.iv_a);
        iconB = findViewById(R.id.iv_b);
        iconC = findViewById(R.id.iv_c);
        iconD = findViewById(R.id.iv_d);
        iconE = findViewById(R.id.iv_e);
        iconF = findViewById(R.id.iv_f);
        iconG = findViewById(R.id.iv_g);
        smallIcon = findViewById(R.id.iv_sm);
        effectContainer = findViewById(R.id.fl_fx);
        numText = findViewById(R.id.tv_num);
        numText.getPaint().setFakeBoldText(true);
        tipText = findViewById(R.id.tv_tip);
        tipText.getPaint().setFakeBoldText(true);

        progressLine = findViewById(R.id.progress_line);
        // Dark background track with a green fill for the progress line.
        progressLine.setBgColor(Color.parseColor("#1869C8"));
        progressLine.setProgressColor(Color.parseColor("#62D595"));

        powerLayout = findViewById(R.id.rl_super_power);
        contentText = findViewById(R.id.tv_content);

        adContainer = findViewById(R.id.ad_container);

        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);
        adLoadTitle = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContentText = findViewById(R.id.tv_content_ad_load_tip);

        adLoadTitle.setText("省电中");
        adLoadContentText.setText("正在省电，观看视频等待一下...");
        // Marks the run as started; the result paths overwrite it with 1, so it stays 2 if the
        // page is left before any result is shown.
        PrefsHelper.putInt(this, "super_power_finish", 2);
    }

    /**
     * Left empty; the only listener, the title bar back handler, is set in initView.
     */
    @Override
    public void initListener() {

    }
}
