/*
 * Drives a one-key network speed-up screen that picks one of two views from
 * AppConfig.networkAvailable: a timed animation sequence ending in a result panel, or a no-network
 * view with a dialog that leads to Wi-Fi settings. In the speed path, a CountDownTimer updates the
 * tip text. When it ends, it posts delayed steps that move from dhLayoutA to dhLayoutB to
 * dhLayoutC, while an interstitial or video ad is requested in parallel. The shared finished flag
 * lets a shown video ad, or onDestroy, stop those pending steps. The ad_type_show intent extra
 * selects ad positions and report events throughout, and EventBus network messages refresh the
 * title while the screen lives.
 */
package com.yr.wifiyx.ui.home.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.sdk.ads.api.AdInfo;
import common.sdk.ads.api.AdError;
import com.yr.wifiyx.event.EventMessage;
import com.yr.wifiyx.config.AppConfig;
import com.yr.wifiyx.stats.event.LogReporter;
import com.yr.wifiyx.helper.common.AppUtil;
import com.yr.wifiyx.util.SettingsLauncher;
import com.yr.wifiyx.util.ActivityClickListener;
import com.yr.wifiyx.util.DialogHelper;
import com.yr.wifiyx.util.NetworkInfoHelper;
import com.yr.wifiyx.util.PrefsHelper;
import com.yr.wifiyx.sdk.ad.AdManager;
import com.yr.wifiyx.sdk.ad.AdListener;
import com.yr.wifiyx.sdk.ad.AdShowListener;
import com.yr.wifiyx.sdk.ad.AdLoadCallback;
import com.yr.wifiyx.sdk.ad.AdInteractionListener;
import com.yr.wifiyx.sdk.report.ReportHelper;

import com.enjoy.clean.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 一键加速
 */
public class OneKeySpeedActivity extends BaseActivity {

    private CommonTitleBar titleBar;
    private TextView tipText;

    private AnimationDrawable speedDrawable;
    private LinearLayout dhLayoutA;
    private ImageView oneKeyImageA;
    private ImageView oneKeyImageB;
    private RelativeLayout titleLayout;
    private TextView netTitleText;
    private TextView wifiNameText;
    private LinearLayout dhLayoutB;
    private ImageView oneKeyImageD;
    private TextView speedText;
    private LinearLayout dhLayoutC;

    /**
     * Raw ad_type_show extra: "wifiOn", "random" and "wifiOff" pick dedicated ad positions and
     * report events, and any other value, including null, falls back to the main-speed ones.
     */
    private String adType;
    private TextView speedNumText;
    private FrameLayout adContainer;

    private FrameLayout noNetLayout;
    private Dialog networkDialog;
    private LinearLayout cancelButton;
    private LinearLayout confirmButton;
    private CountDownTimer countDownTimer;
    private LinearLayout adLoadTipLayout;
    private TextView adLoadTitleText;
    private TextView adLoadContentText;

    /**
     * Set once a video ad is shown or the activity is destroyed; every delayed runnable in
     * showSpeedView checks it first, so the animation chain never overwrites the result view or
     * touches views after destruction.
     */
    private boolean finished = false;
    private ImageView speedImageA;
    private ImageView speedImageB;

    @Override
    public int getLayoutId() {
        return R.layout.activity_one_key_speed;
    }

    @Override
    public void initView() {
        // Paired with the unregister in onDestroy; Event receives messages only between the two
        // calls.
        EventBus.getDefault().register(this);

        adType = getIntent().getStringExtra("ad_type_show");

        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        titleBar.setBackListener(new CommonTitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                // Same reporting rule as onKeyDown: in speed mode, the event tells apart leaving
                // from the result panel (dhLayoutC visible) and leaving mid-animation.
                if (AppConfig.networkAvailable) {
                    if (dhLayoutC.getVisibility() == View.VISIBLE) {
                        ReportHelper.report(LogInnerType.BTN_WFJSWC_BACK);
                    } else {
                        ReportHelper.report(LogInnerType.BTN_WFJS_BACK);
                    }
                } else {
                    ReportHelper.report(LogInnerType.BTN_WFJS_WW_BACK);
                }
                AppUtil.onPageBack(OneKeySpeedActivity.this);
                finish();
            }
        });
        if (AppConfig.networkAvailable) {
            showSpeedView();
        } else {
            showNoNetView();
        }
    }

    private void showSpeedView() {
        int rand;
        int networkspeed_min;
        int networkspeed_max;
        // The speed range comes from the tool config when it is present and has a positive min;
        // otherwise it is 5 to 20.
        ToolConfigNewBean toolConfigBean = AppConfig.toolConfig;
        ToolConfigNewBean.ToolOneKeyAccelerationBean toolconfig;
        if (toolConfigBean != null && (toolconfig = toolConfigBean.TOOL_ONE_KEY_ACCELERATION) != null
                && toolconfig.min > 0) {
            networkspeed_min = toolconfig.min;
            networkspeed_max = toolconfig.max;
        } else {
            networkspeed_min = 5;
            networkspeed_max = 20;
        }
        Random rd = new Random();
        // nextInt excludes its bound, so with the defaults nextInt(15) gives 0..14 and rand lands
        // in 5..19; the same figure is written to both the animation text and the result text.
        rand = rd.nextInt(networkspeed_max - networkspeed_min) + networkspeed_min;

        tipText = findViewById(R.id.tv_tip);
        dhLayoutA = findViewById(R.id.ll_dh_a);
        dhLayoutA.setVisibility(View.VISIBLE);
        oneKeyImageA = findViewById(R.id.iv_one_key_js_a);
        oneKeyImageB = findViewById(R.id.iv_one_key_js_b);
        titleLayout = findViewById(R.id.rl_title_a);
        netTitleText = findViewById(R.id.tv_title_net);
        wifiNameText = findViewById(R.id.tv_wifi_name);
        dhLayoutB = findViewById(R.id.ll_dh_b);
        oneKeyImageD = findViewById(R.id.iv_one_key_js_d);
        speedText = findViewById(R.id.tv_speed);
        speedText.setText("已加速" + rand + "%");
        dhLayoutC = findViewById(R.id.ll_dh_c);
        adContainer = findViewById(R.id.ad_container);
        speedNumText = findViewById(R.id.tv_speed_num);
        speedNumText.setText("已加速" + rand + "%");

        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);
        adLoadTitleText = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContentText = findViewById(R.id.tv_content_ad_load_tip);
        adLoadTitleText.setText("加速中");
        adLoadContentText.setText("正在一键加速，观看视频等待一下...");
        // The ad-loading tip is revealed two seconds after the screen opens; the ad callbacks in
        // showInterstitialAd, showResultAd and loadVideoAd are what hide it again, or keep it
        // hidden when they come first.
        adLoadTipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adLoadTipLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);
        // The ad request starts at once, in parallel with the animations, so a shown video can cut
        // the sequence short through finished.
        showInterstitialAd();
        updateNetworkTitle(AppConfig.networkType);
        Animation logoAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_xz_b);
        oneKeyImageB.startAnimation(logoAnimation);
        // Counts 4000 ms with a tick every 1000 ms. The full timeline is about 4 s of countdown,
        // then 0.3 s to swap the rotating image for the frame animation, 3 s to switch to
        // dhLayoutB, and 7 s more to the result panel, roughly 14 s in all.
        countDownTimer = new CountDownTimer(5000 - 1000, 1000) {
            @Override
            public void onFinish() {
                // Both posts are scheduled from onFinish together, so the switch at 3 s always
                // follows the 300 ms image swap.
                oneKeyImageB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finished) {
                            return;
                        }
                        oneKeyImageB.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.VISIBLE);
                        // The resource is set first so that getDrawable returns the zdh_one_key
                        // drawable, which the cast below expects to be an AnimationDrawable.
                        oneKeyImageA.setImageResource(R.drawable.zdh_one_key);
                        ((AnimationDrawable) oneKeyImageA.getDrawable()).start();
                    }
                }, 300);
                titleLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finished) {
                            return;
                        }
                        dhLayoutA.setVisibility(View.GONE);
                        dhLayoutB.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(OneKeySpeedActivity.this, R.anim.anim_sf_alpha);
                        oneKeyImageD.startAnimation(animation);
                        // This last step repeats the view changes and reporting of loadVideoAd's
                        // onAdShow, so whichever comes first shows the result; finished keeps
                        // this one from running after a video was shown, and onAdShow does
                        // nothing more once this one has shown dhLayoutC.
                        dhLayoutC.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (finished) {
                                    return;
                                }
                                LogReporter.onEventWithSource(OneKeySpeedActivity.this, LogInnerType.PAGE_WFJSWC_LOAD, AppConfig.networkType);
                                ReportHelper.report(LogInnerType.PAGE_WFJSWC_LOAD);
                                dhLayoutA.setVisibility(View.GONE);
                                dhLayoutB.setVisibility(View.GONE);
                                dhLayoutC.setVisibility(View.VISIBLE);
                                oneKeyImageD.clearAnimation();
                                showResultAd();
                            }
                        }, 7 * 1000);
                    }
                }, 3 * 1000);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arrive near 3000, 2000 and 1000 ms remaining (the first, near 4000, is
                // ignored). They give three messages in order: signal boost, entering the speed-up
                // channel, then speeding up the current network type.
                if (millisUntilFinished <= 1000 * 3) {
                    if (millisUntilFinished > 2000) {
                        tipText.setText(AppConfig.networkType + "信号增强中...");
                    } else if (millisUntilFinished > 1000) {
                        tipText.setText("准备进入网络加速通道...");
                    } else {
                        tipText.setText("正在加速" + AppConfig.networkType + "网络...");
                    }
                }
            }
        };
        countDownTimer.start();
    }

    private void showInterstitialAd() {
        // 先展示插屏广告，
        LogAdType adtype;
        // Maps adType to the first ad position; unknown or missing values use MAIN_SPEED.
        if ("wifiOn".equals(adType)) {
            adtype = LogAdType.OUT_WIFION1;
        } else if ("random".equals(adType)) {
            adtype = LogAdType.OUT_RANDOM_NET1;
        } else if ("wifiOff".equals(adType)) {
            adtype = LogAdType.OUT_WIFIOFF1;
        } else {
            adtype = LogAdType.MAIN_SPEED;
        }
        // If a "cp_video" ad is already ready, the video is shown directly. Otherwise an
        // interstitial is shown first, and once it loads the video follows with the same position.
        if (AdManager.isCached("cp_video")) {
            loadVideoAd(adtype);
        } else {
            // A final copy is needed because the anonymous listener captures it.
            LogAdType finalAdtype = adtype;
            AdManager.preloadVideoAd(this, adtype, new AdListener() {
                @Override
                public void onLoadFailed(AdError error) {
                    hideAdLoadTip(adLoadTipLayout);
                }

                @Override
                public void onLoaded() {
                    hideAdLoadTip(adLoadTipLayout);
                    loadVideoAd(finalAdtype);
                }
            });
        }
    }

    /**
     * Second ad slot, requested when the result panel appears; its positions end in 2 where
     * showInterstitialAd uses 1, again falling back to the main-speed position.
     */
    private void showResultAd() {
        LogAdType adtype;
        if ("random".equals(adType)) {
            adtype = LogAdType.OUT_RANDOM_NET2;
        } else if ("wifiOn".equals(adType)) {
            adtype = LogAdType.OUT_WIFION2;
        } else if ("wifiOff".equals(adType)) {
            adtype = LogAdType.OUT_WIFIOFF2;
        } else {
            adtype = LogAdType.MAIN_SPEED_RESULT;
        }
        // With an "xxl" ad ready, the native ad goes straight into adContainer; otherwise
        // preloadContainerAd runs first and its load callback triggers the native ad.
        if (AdManager.isCached("xxl")) {
            loadResultNativeAd(adtype);
        } else {
            LogAdType finalAdtype = adtype;
            AdManager.preloadContainerAd(this, adtype, new AdLoadCallback() {
                @Override
                public void onLoadFailed(AdError error) {
                    hideAdLoadTip(adLoadTipLayout);
                }

                @Override
                public void onLoaded() {
                    hideAdLoadTip(adLoadTipLayout);
                    loadResultNativeAd(finalAdtype);
                }
            });
        }
    }

    /**
     * For "WiFi", the current SSID is shown under the title. Any other type is shown in the title
     * and the SSID line is cleared. Event also calls this when the network changes.
     */
    private void updateNetworkTitle(String networkType) {
        if (networkType.equals("WiFi")) {
            netTitleText.setText("WiFi  网速优化");
            wifiNameText.setText(NetworkInfoHelper.getWifiInfo(this).getSSID());
        } else {
            netTitleText.setText(networkType + "  网速优化");
            wifiNameText.setText("");
        }
    }

    private void loadVideoAd(LogAdType logAdType) {
        AdManager.showVideoAd(this, logAdType, new AdShowListener() {
            @Override
            public void onAdShow(AdInfo entity) {
                // Setting finished before the view changes stops the pending animation runnables
                // from later reverting to dhLayoutB or running the result step a second time.
                finished = true;
                hideAdLoadTip(adLoadTipLayout);
                if (dhLayoutC.getVisibility() == View.VISIBLE) {
                    return;
                }
                LogReporter.onEventWithSource(OneKeySpeedActivity.this, LogInnerType.PAGE_WFJSWC_LOAD, AppConfig.networkType);
                ReportHelper.report(LogInnerType.PAGE_WFJSWC_LOAD);
                dhLayoutA.setVisibility(View.GONE);
                dhLayoutB.setVisibility(View.GONE);
                dhLayoutC.setVisibility(View.VISIBLE);
                oneKeyImageD.clearAnimation();
                showResultAd();
            }

            @Override
            public void onAdClick(AdInfo entity) {
            }

            @Override
            public void onAdClose(AdInfo entity) {
            }
        });
    }

    /**
     * The native ad is placed in adContainer inside the result panel; only its close callback
     * reacts, by hiding the loading tip.
     */
    private void loadResultNativeAd(LogAdType logAdType) {
        AdManager.showContainerAd(this, adContainer, logAdType, new AdInteractionListener() {
            @Override
            public void onAdShow(AdInfo entity) {
            }

            @Override
            public void onAdClose(AdInfo entity) {
                hideAdLoadTip(adLoadTipLayout);
            }

            @Override
            public void onAdClick(AdInfo entity) {
            }
        });
    }

    private void showNoNetView() {
        // 没有开启wifi的页面
        noNetLayout = findViewById(R.id.fl_no_net);
        noNetLayout.setVisibility(View.VISIBLE);
        speedImageA = findViewById(R.id.iv_network_speed_a);
        speedImageB = findViewById(R.id.iv_network_speed_b);
        speedImageA.setImageResource(R.drawable.zdh_network_speed);
        speedDrawable = (AnimationDrawable) speedImageA.getDrawable();
        speedDrawable.start();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_sf_alpha_network_speed);
        speedImageB.startAnimation(animation);

        // The dialog's buttons are wired here. Cancel dismisses it and reports, while confirm
        // reports and opens Wi-Fi settings without dismissing.
        networkDialog = DialogHelper.createDialog(this, R.layout.dialog_network_speed, 0.8f, 0, Gravity.CENTER);
        cancelButton = networkDialog.findViewById(R.id.ll_cancel);
        confirmButton = networkDialog.findViewById(R.id.ll_confirm);
        cancelButton.setOnClickListener(new ActivityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkDialog != null && networkDialog.isShowing()) {
                    networkDialog.dismiss();
                }
                LogReporter.onEvent(v.getContext(), LogInnerType.POP_WFJS_CANCEL);
                ReportHelper.report(LogInnerType.POP_WFJS_CANCEL);
            }
        }));
        confirmButton.setOnClickListener(new ActivityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReporter.onEvent(v.getContext(), LogInnerType.POP_WFJS_WIFI);
                ReportHelper.report(LogInnerType.POP_WFJS_WIFI);
                SettingsLauncher.openWifiSettings(v.getContext());
            }
        }));
        // The popup exposure is reported as soon as this view is built.
        LogReporter.onEvent(this, LogInnerType.POP_WFJS);
        ReportHelper.report(LogInnerType.POP_WFJS);
    }

    @Override
    public void reportPageLoad() {
        // A flag kept in preferences makes the guide exposure event fire only on the first visit;
        // every later visit skips it.
        if (!PrefsHelper.getBoolean(mContext, "use_one_key_speed", false)) {
            LogReporter.onEvent(mContext, LogInnerType.GUID_YJJS_EXPOSE);
            ReportHelper.report(LogInnerType.GUID_YJJS_EXPOSE);
            PrefsHelper.putBoolean(this, "use_one_key_speed", true);
        }
        LogReporter.onEventWithSource(this, LogInnerType.PAGE_WFJS_LOAD, AppConfig.networkType);
        // The page-load event is chosen from adType with the same three values and the same
        // fallback as the ad positions.
        if ("wifiOn".equals(adType)) {
            ReportHelper.report(LogInnerType.P_SPEED_WIFION);
        } else if ("random".equals(adType)) {
            ReportHelper.report(LogInnerType.P_SPEED_RANDOM);
        } else if ("wifiOff".equals(adType)) {
            ReportHelper.report(LogInnerType.P_SPEED_WIFIOFF);
        } else {
            ReportHelper.report(LogInnerType.PAGE_WFJS_LOAD);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseActivity's initPage runs only after super.onCreate has set up the activity.
        super.onCreate(savedInstanceState);
        initPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted runnables stay in the views' queues, so this flag is what makes them return early
        // if they fire after destruction.
        finished = true;
        EventBus.getDefault().unregister(this);
        // The timer exists only in speed mode, hence the null check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }

    }

    /**
     * Only the "network_state_info" key is handled; the string form of its value is the new
     * network type shown in the title, which exists only in speed mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event) {
        String key = event.getKey();
        switch (key) {
            case "network_state_info":
                String networkType = event.getValue().toString();
                if (netTitleText != null) {
                    updateNetworkTitle(networkType);
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppConfig.networkAvailable) {
                // dhLayoutC is assigned only in showSpeedView, so the null check covers a back
                // press when that view was never built.
                if (dhLayoutC != null && dhLayoutC.getVisibility() == View.VISIBLE) {
                    ReportHelper.report(LogInnerType.BTN_WFJSWC_BACK);
                } else {
                    ReportHelper.report(LogInnerType.BTN_WFJS_BACK);
                }
            } else {
                ReportHelper.report(LogInnerType.BTN_WFJS_WW_BACK);
            }
            AppUtil.onPageBack(OneKeySpeedActivity.this);
            finish();
            // Returning true consumes the key, so the default back handling does not run on top of
            // onPageBack and finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
