/*
 * Runs a timed privacy-risk check screen that mixes scripted animations with a rewarded video ad
 * and a container ad. initData picks a path from the stored completion time. A first visit spins
 * five row indicators and then offers a rescan button. A repeat visit goes straight to an
 * intermediate result and then the final one. Delayed runnables posted on views drive each step,
 * and the shared destroyed flag lets the video's close callback or onDestroy cancel any guarded
 * step not yet run; firstCheck, set once in initData, selects ad types and back-button events.
 */
package com.yr.wifiyx.ui.home.activity;

import android.os.Bundle;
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

import com.enjoy.clean.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.config.AppConfig;
import com.yr.wifiyx.helper.common.AppUtil;
import com.yr.wifiyx.sdk.ad.AdInteractionListener;
import com.yr.wifiyx.sdk.ad.AdListener;
import com.yr.wifiyx.sdk.ad.AdLoadCallback;
import com.yr.wifiyx.sdk.ad.AdManager;
import com.yr.wifiyx.sdk.ad.AdShowListener;
import com.yr.wifiyx.sdk.report.ReportHelper;
import com.yr.wifiyx.stats.event.LogReporter;
import com.yr.wifiyx.util.ActivityClickListener;
import com.yr.wifiyx.util.PrefsHelper;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;

/**
 * Acts as the click handler for the back icon and the rescan button, and onClick tells them apart
 * by view id.
 */
public class PrivacyRisksActivity extends BaseActivity implements View.OnClickListener {

    //返回按钮
    private ImageView backButton;
    //页面标题
    private TextView titleText;

    /**
     * 广告加载提示栏
     */
    private LinearLayout adLoadTipLayout;
    //广告加载提示标题
    private TextView adLoadTitle;
    //广告加载提示内容
    private TextView adLoadContent;
    /**
     * 广告区域容器
     */
    private FrameLayout adContainer;

    /**
     * Each of the five rows has a layout, a spinning indicator that is hidden when the first-visit
     * check ends, and a text revealed in its place. startScanAnimation animates the row layouts
     * one after another.
     */
    private RelativeLayout ysLayout;
    private ImageView ysLoading;
    private TextView ysText;
    private RelativeLayout ccLayout;
    private ImageView ccLoading;
    private TextView ccText;
    private RelativeLayout smLayout;
    private ImageView smLoading;
    private TextView smText;
    private RelativeLayout tkLayout;
    private ImageView tkLoading;
    private TextView tkText;
    private RelativeLayout jkLayout;
    private ImageView jkLoading;
    private TextView jkText;
    /**
     * Made visible only when the first-visit check ends; tapping it runs startScanAnimation.
     */
    private TextView renovateButton;

    /**
     * First-stage layout holding the rows. It is made visible 3000 ms into a first visit and
     * hidden once the intermediate or final result takes over.
     */
    private RelativeLayout dhLayoutA;
    //顶部bg图
    private ImageView headBg;

    //数字布局
    private LinearLayout numLayout;
    //状态文字布局
    private LinearLayout stateLayout;

    /**
     * Intermediate result stage, shown for 3000 ms with oneKeyImage animated before the final
     * layout replaces it.
     */
    private LinearLayout resultLayoutB;
    private ImageView oneKeyImage;

    //完成界面
    private LinearLayout resultLayoutC;

    /**
     * Stays true unless initData finds a stored completion time. It picks between the first-visit
     * and repeat-visit ad types in both ad loaders and the back-button event names.
     */
    private boolean firstCheck = true;
    //为 true 时，尚未执行的延时任务直接返回
    private boolean destroyed = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_risks;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new ActivityClickListener(this));
        //标题文字
        titleText = findViewById(R.id.tv_title);
        titleText.setText("隐私风险检测");

        dhLayoutA = findViewById(R.id.rl_dh_a);
        //bg图
        headBg = findViewById(R.id.iv_head_bg);
        numLayout = findViewById(R.id.ll_num);
        stateLayout = findViewById(R.id.ll_state);
        ysLayout = findViewById(R.id.rl_ys);
        ysLoading = findViewById(R.id.iv_ys_loading);
        ysText = findViewById(R.id.tv_ys);
        ccLayout = findViewById(R.id.rl_cc);
        ccLoading = findViewById(R.id.iv_cc_loading);
        ccText = findViewById(R.id.tv_cc);
        smLayout = findViewById(R.id.rl_sm);
        smLoading = findViewById(R.id.iv_sm_loading);
        smText = findViewById(R.id.tv_sm);
        tkLayout = findViewById(R.id.rl_tk);
        tkLoading = findViewById(R.id.iv_tk_loading);
        tkText = findViewById(R.id.tv_tk);
        jkLayout = findViewById(R.id.rl_jk);
        jkLoading = findViewById(R.id.iv_jk_loading);
        jkText = findViewById(R.id.tv_jk);

        renovateButton = findViewById(R.id.tv_btn);
        renovateButton.setOnClickListener(new ActivityClickListener(this));


        resultLayoutB = findViewById(R.id.ll_dh_b);
        oneKeyImage = findViewById(R.id.iv_one_key_js_d);

        //完成界面
        resultLayoutC = findViewById(R.id.ll_dh_c);

        adContainer = findViewById(R.id.ad_container);
        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);
        adLoadTitle = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContent = findViewById(R.id.tv_content_ad_load_tip);

        adLoadTitle.setText("检测中");
        adLoadContent.setText("正在检测隐私风险，观看视频等待一下...");

        // Stores 2 while the check is under way. It becomes 1 when a result is reached on the
        // repeat-visit path or at the scan's completion step.
        PrefsHelper.putInt(this, "privacy_risks_finish", 2);
    }

    @Override
    public void initData() {
        //加载隐私风险检测广告

        adLoadTipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shown 2000 ms after initData; every ad load, failure, show or close callback
                // below hides it again through hideAdLoadTip.
                adLoadTipLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // Only the completion step in startScanAnimation writes this time, so 0 means no scan on
        // this device has reached that step yet.
        long time = PrefsHelper.getLong(this, "privacy_risks_finish_time", 0L);
        if (time == 0L) {
            //第一次进来，加载动画
            dhLayoutA.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;
                    dhLayoutA.setVisibility(View.VISIBLE);
                    // Each indicator gets its own Animation loaded from the same resource, so the
                    // five spins run independently.
                    Animation animation1 = AnimationUtils.loadAnimation(PrivacyRisksActivity.this,
                            R.anim.anim_xz_privacy_riske);
                    ysLoading.startAnimation(animation1);
                    Animation animation2 = AnimationUtils.loadAnimation(PrivacyRisksActivity.this,
                            R.anim.anim_xz_privacy_riske);
                    ccLoading.startAnimation(animation2);
                    Animation animation3 = AnimationUtils.loadAnimation(PrivacyRisksActivity.this,
                            R.anim.anim_xz_privacy_riske);
                    smLoading.startAnimation(animation3);
                    Animation animation4 = AnimationUtils.loadAnimation(PrivacyRisksActivity.this,
                            R.anim.anim_xz_privacy_riske);
                    tkLoading.startAnimation(animation4);
                    Animation animation5 = AnimationUtils.loadAnimation(PrivacyRisksActivity.this,
                            R.anim.anim_xz_privacy_riske);
                    jkLoading.startAnimation(animation5);

                    // Posted from inside the outer runnable, so its 5000 ms delay counts from the
                    // moment the spinning starts.
                    titleText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed) return;
                            // clearAnimation stops the repeating spin before the icon is hidden;
                            // the row text then shows in its place.
                            ysLoading.clearAnimation();
                            ysLoading.setVisibility(View.GONE);

                            ccLoading.clearAnimation();
                            ccLoading.setVisibility(View.GONE);

                            smLoading.clearAnimation();
                            smLoading.setVisibility(View.GONE);

                            tkLoading.clearAnimation();
                            tkLoading.setVisibility(View.GONE);

                            jkLoading.clearAnimation();
                            jkLoading.setVisibility(View.GONE);

                            ccText.setVisibility(View.VISIBLE);
                            smText.setVisibility(View.VISIBLE);
                            ysText.setVisibility(View.VISIBLE);
                            tkText.setVisibility(View.VISIBLE);
                            jkText.setVisibility(View.VISIBLE);

                            // Swaps the number block for the state block and exposes the rescan
                            // button, ending the first-visit check.
                            numLayout.setVisibility(View.GONE);
                            stateLayout.setVisibility(View.VISIBLE);
                            renovateButton.setVisibility(View.VISIBLE);
                        }
                    }, 5000);
                }
            }, 3000);


        } else {
            //重复进来的
            firstCheck = false;
            // Repeat visit: skips the spinning rows and shows the intermediate result at once.
            LogInnerType type = LogInnerType.PAGE_WYSFX_LOAD;
            LogReporter.onEvent(this, type);
            ReportHelper.report(type);
            dhLayoutA.setVisibility(View.GONE);
            resultLayoutB.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_sf_alpha);
            oneKeyImage.startAnimation(animation);
            // Marks the check finished right away; the stored completion time is left unchanged on
            // this path.
            PrefsHelper.putInt(this, "privacy_risks_finish", 1);
            // After 3000 ms the final result replaces the intermediate one, unless the video ad
            // has already closed and set destroyed.
            resultLayoutC.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;
                    // The same event and layout switch also run from the video ad's onAdClose. If
                    // that fires first, the destroyed flag suppresses this runnable, and if this
                    // runs first, onAdClose finds resultLayoutC shown and stops, so the transition
                    // happens once.
                    LogInnerType type = LogInnerType.PAGE_WYSFXWC_LOAD;
                    LogReporter.onEvent(PrivacyRisksActivity.this, type);
                    ReportHelper.report(type);
                    resultLayoutB.setVisibility(View.GONE);
                    resultLayoutC.setVisibility(View.VISIBLE);
                    loadResultAd();
                }
            }, 3000);
        }
        // Called after the branch above has set firstCheck, so a repeat visit asks for its own ad.
        loadFirstAd();
        // Reports the page load with the configured event source on both paths, after the video ad
        // request has started.
        LogInnerType type = LogInnerType.PAGE_FXJC_LOAD;
        LogReporter.onEventWithSource(this, type, AppConfig.eventSource);
        ReportHelper.report(type);
    }

    /**
     * 加载首次广告
     */
    private void loadFirstAd() {
        // The ad type depends on firstCheck, so this must run after initData's branch has settled
        // it.
        LogAdType adType;
        if (firstCheck) {
            adType = LogAdType.MAIN_PRIVACY;
        } else {
            adType = LogAdType.MAIN_PRIVACY_OK;

        }
        // If a "cp_video" ad is cached it is shown at once; otherwise it is preloaded and shown
        // when loading succeeds. On failure only the tip is hidden, and the timed steps carry on
        // with no video.
        if (AdManager.isCached("cp_video")) {
            loadRewardAd(adType);
        } else {
            AdManager.preloadVideoAd(this, adType, new AdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    hideAdLoadTip(adLoadTipLayout);
                }

                @Override
                public void onLoaded() {
                    hideAdLoadTip(adLoadTipLayout);
                    loadRewardAd(adType);
                }
            });
        }
    }

    /**
     * 展示视频广告
     */
    private void loadRewardAd(LogAdType adType) {
        // Closing the video is the only callback here that does work: it cancels guarded pending
        // steps and jumps to the final result.
        AdManager.showVideoAd(this, adType, new AdShowListener() {
            @Override
            public void onAdShow(AdInfo adInfo) {
            }

            @Override
            public void onAdClick(AdInfo adInfo) {

            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                //停止尚未执行的延时动画
                destroyed = true;

                // The tip is hidden first, so it goes even when the final result is already
                // showing and the method returns early.
                hideAdLoadTip(adLoadTipLayout);
                // If a timed step already reached the final result, closing the video adds
                // nothing, so the completion event and loadResultAd are not repeated.
                if (resultLayoutC.getVisibility() == View.VISIBLE) {
                    return;
                }
                LogInnerType type = LogInnerType.PAGE_WYSFXWC_LOAD;
                LogReporter.onEvent(PrivacyRisksActivity.this, type);
                ReportHelper.report(type);
                // Jumps to the final result from whichever stage is showing. Because destroyed is
                // now true, pending reveal and scan steps no longer run, and no completion time is
                // stored on this path.
                dhLayoutA.setVisibility(View.GONE);
                resultLayoutB.setVisibility(View.GONE);
                resultLayoutC.setVisibility(View.VISIBLE);

                loadResultAd();

            }
        });
    }

    /**
     * 加载结果广告
     */
    private void loadResultAd() {
        // The result ad type follows the same firstCheck split as loadFirstAd.
        LogAdType adType;
        if (firstCheck) {
            adType = LogAdType.MAIN_PRIVACY_RESULT;
        } else {
            adType = LogAdType.MAIN_PRIVACY_OK_RESULT;
        }

        // If an "xxl" ad is cached it is shown directly; otherwise it is preloaded first. A failed
        // load only hides the tip and leaves adContainer empty.
        if (AdManager.isCached("xxl")) {
            loadInterstitialAd(adType);
        } else {
            AdManager.preloadContainerAd(this, adType, new AdLoadCallback() {
                @Override
                public void onLoadFailed(AdError adError) {
                    hideAdLoadTip(adLoadTipLayout);
                }

                @Override
                public void onLoaded() {
                    hideAdLoadTip(adLoadTipLayout);
                    loadInterstitialAd(adType);
                }
            });
        }
    }

    /**
     * 在广告容器中展示结果页广告
     */
    private void loadInterstitialAd(LogAdType adType) {
        // Renders the result ad inside adContainer and hides the load tip once it shows; clicks
        // and closes are ignored.
        AdManager.showContainerAd(this, adContainer, adType, new AdInteractionListener() {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Four back events cover first visit or repeat visit, each split by whether the
                // final result layout is showing when back is tapped.
                if (firstCheck) {
                    if (resultLayoutC.getVisibility() == View.VISIBLE) {
                        ReportHelper.report(LogInnerType.BTN_FXJCWC_BACK);
                    } else {
                        ReportHelper.report(LogInnerType.BTN_FXJC_BACK);
                    }

                } else {
                    if (resultLayoutC.getVisibility() == View.VISIBLE) {
                        ReportHelper.report(LogInnerType.BTN_WYSFXWC_BACK);
                    } else {
                        ReportHelper.report(LogInnerType.BTN_WYSFX_BACK);
                    }
                }
                // AppUtil.onPageBack runs before finish, so any back handling it does happens
                // while the activity is still alive.
                AppUtil.onPageBack(this);
                finish();
                break;
            case R.id.tv_btn:
                LogInnerType type = LogInnerType.BTN_RENOVATE;
                LogReporter.onEventWithSource(v.getContext(), type, AppConfig.eventSource);
                ReportHelper.report(type);
                // Every tap posts a fresh set of delayed steps; the button stays visible, so
                // nothing here stops a second tap.
                startScanAnimation();
                break;
        }
    }

    /**
     * 开始扫描动画
     */
    private void startScanAnimation() {
        Animation animation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_py_privacy_risks);
        // Fill-after keeps each row in its end state once the animation stops instead of snapping
        // back to its start.
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        ysLayout.startAnimation(animation);


        // The remaining rows start 200 ms apart, at 200, 400, 600 and 800 ms, so the animation
        // sweeps down the list.
        ccLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                Animation animation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_py_privacy_risks);
                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                ccLayout.startAnimation(animation);
            }
        }, 200);

        smLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                Animation animation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_py_privacy_risks);
                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                smLayout.startAnimation(animation);
            }
        }, 400);
        tkLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                Animation animation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_py_privacy_risks);
                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                tkLayout.startAnimation(animation);
            }
        }, 600);
        jkLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                Animation animation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_py_privacy_risks);
                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                jkLayout.startAnimation(animation);
            }
        }, 800);

        // 3000 ms after the tap, well after the last row starts at 800 ms, the row layout gives
        // way to the intermediate result.
        backButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                dhLayoutA.setVisibility(View.GONE);
                resultLayoutB.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_sf_alpha);
                oneKeyImage.startAnimation(animation);

                //记录检测完成及完成时间
                PrefsHelper.putInt(PrivacyRisksActivity.this, "privacy_risks_finish", 1);
                // Storing the time here makes the next visit take the repeat-visit path in
                // initData.
                PrefsHelper.putLong(PrivacyRisksActivity.this, "privacy_risks_finish_time", System.currentTimeMillis());


                // The final result appears 3000 ms later, 6000 ms after the tap, and the result ad
                // is requested.
                resultLayoutC.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        LogInnerType type = LogInnerType.PAGE_FXJCWC_LOAD;
                        LogReporter.onEvent(PrivacyRisksActivity.this, type);
                        ReportHelper.report(type);
                        resultLayoutB.setVisibility(View.GONE);
                        resultLayoutC.setVisibility(View.VISIBLE);
                        loadResultAd();
                    }
                }, 3000);
            }
        }, 3000);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPage runs after super.onCreate so the window exists before the base class sets the
        // layout and calls initView and initData.
        initPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, so any delayed runnable that checks destroyed returns without
        // touching the released views.
        destroyed = true;
    }
}
