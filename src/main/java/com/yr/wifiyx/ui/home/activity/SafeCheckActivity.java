/*
 * Runs a timed, staged check screen that picks its mode once, during title-bar setup, from
 * AppConfig.networkAvailable. Offline, it shows an animated no-network frame and builds a dialog
 * whose buttons report events or open Wi-Fi settings. Online, it plays a chain of row animations
 * through nested postDelayed runnables and one animation listener, all gated by the shared
 * destroyed flag, and then reveals finishLayout. At the same time a video ad is shown from cache
 * or preloaded. Whichever comes first, the chain's last step or the ad's close, shows finishLayout
 * and requests the result-page container ad. Page and button events go to both LogReporter and
 * ReportHelper.
 */
package com.yr.wifiyx.ui.home.activity;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yr.wifiyx.config.AppConfig;
import com.yr.wifiyx.stats.event.LogReporter;
import com.yr.wifiyx.sdk.ad.AdInteractionListener;
import com.yr.wifiyx.sdk.ad.AdListener;
import com.yr.wifiyx.sdk.ad.AdLoadCallback;
import com.yr.wifiyx.sdk.ad.AdManager;
import com.yr.wifiyx.sdk.ad.AdShowListener;
import com.yr.wifiyx.sdk.report.ReportHelper;
import com.yr.wifiyx.util.ActivityClickListener;
import com.yr.wifiyx.util.DialogHelper;
import com.yr.wifiyx.util.NetworkInfoHelper;
import com.yr.wifiyx.util.SettingsLauncher;
import common.sdk.ads.api.AdInfo;
import common.sdk.ads.api.AdError;

import com.enjoy.clean.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

public class SafeCheckActivity extends BaseActivity {
    private ImageView networkSpeedA, networkSpeedB;
    private FrameLayout dhFrame, safeCheckFrame;
    /**
     * pyLayoutA to pyLayoutD run in the first wave of animations; after row D's animation ends, A
     * to D get new animations and E to H join in. All of these, plus finishLayout and
     * adLoadTipLayout, are looked up only in initNetView, so they stay null on the offline path.
     */
    private LinearLayout pyLayoutA, pyLayoutB, pyLayoutC, pyLayoutD, pyLayoutE, pyLayoutF, pyLayoutG, pyLayoutH,
            safeCheckLayoutB, dhLayoutB, finishLayout, adLoadTipLayout;
    private ImageView safeCheckIconC, safeCheckIconB;
    /**
     * Created only by initNoNetView, so it is null online; onDestroy checks for null before
     * dismissing it.
     */
    private Dialog dialog;
    private TextView netTypeTitleText;
    private FrameLayout noNetFrame;
    private TextView titleText;
    private TextView netTypeText;
    private CommonTitleBar titleBar;
    /**
     * Frame animation read back from networkSpeedA's drawable after the image resource is set;
     * used only on the offline path.
     */
    private AnimationDrawable speedAnimation;
    private LinearLayout cancelLayout, confirmLayout;
    /**
     * Set by onDestroy and also by the video ad's close, so true means "stop the remaining check
     * steps". Each view-posted runnable in the animation chain returns early when it is set.
     */
    private boolean destroyed = false;
    private ImageView safeCheckDdIcon;
    private TextView lhText;
    private ImageView oneKeyIcon;
    private FrameLayout adContainer;
    private TextView adLoadTitleText, adLoadContentText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_safe_check;
    }

    @Override
    public void initData() {
    }

    /**
     * The page-load event goes to LogReporter tagged with the current AppConfig.networkType as its
     * source, and to ReportHelper without it.
     */
    @Override
    public void reportPageLoad() {
        LogInnerType pageLoad = LogInnerType.PAGE_AQJC_LOAD;
        LogReporter.onEventWithSource(this, pageLoad, AppConfig.networkType);
        ReportHelper.report(pageLoad);
    }

    /**
     * Besides the title bar, this chooses the page's whole mode by reading
     * AppConfig.networkAvailable once and building either the online check or the offline prompt;
     * nothing in this class makes that choice again.
     */
    @Override
    public void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        titleBar.setBackListener(new CommonTitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                // Online, a visible finishLayout means the check has completed, so the
                // completed-page back event is sent; otherwise the in-progress one is sent.
                // Offline, a separate back event is sent and finishLayout is not read, since it is
                // only assigned on the online path.
                if (AppConfig.networkAvailable) {
                    if (finishLayout.getVisibility() == View.VISIBLE) {
                        ReportHelper.report(LogInnerType.BTN_AQJCWC_BACK);
                    } else {
                        ReportHelper.report(LogInnerType.BTN_AQJC_BACK);
                    }
                } else {
                    ReportHelper.report(LogInnerType.BTN_AQJC_WW_BACK);
                }
            }
        });
        if (AppConfig.networkAvailable) {
            initNetView();
        } else {
            initNoNetView();
        }
    }

    /**
     * This is the offline path. It shows the no-network frame and its looping speed animation, and
     * reports that the prompt was shown. The Wi-Fi settings shortcut lives in a dialog here, which
     * DialogHelper shows.
     */
    private void initNoNetView() {
        noNetFrame = findViewById(R.id.fl_no_net);
        noNetFrame.setVisibility(View.VISIBLE);
        networkSpeedA = findViewById(R.id.iv_network_speed_a);
        networkSpeedB = findViewById(R.id.iv_network_speed_b);
        // The frame-animation resource is set as the image first so that getDrawable returns an
        // AnimationDrawable for the cast; the second image gets an ordinary view animation loaded
        // from an anim resource.
        networkSpeedA.setImageResource(R.drawable.zdh_network_speed);
        speedAnimation = (AnimationDrawable) networkSpeedA.getDrawable();
        speedAnimation.start();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_sf_alpha_network_speed);
        networkSpeedB.startAnimation(animation);
        // 弹框
        dialog = DialogHelper.createDialog(this, R.layout.dialog_network_speed, 0.8f, 0f, Gravity.CENTER);
        // The buttons are looked up on the dialog rather than on the activity, because they belong
        // to the dialog's layout.
        cancelLayout = dialog.findViewById(R.id.ll_cancel);
        confirmLayout = dialog.findViewById(R.id.ll_confirm);
        cancelLayout.setOnClickListener(new ActivityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only when the dialog is showing, then reports the cancel event in
                // either case.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                LogInnerType popAqjcCancel = LogInnerType.POP_AQJC_CANCEL;
                LogReporter.onEvent(SafeCheckActivity.this, popAqjcCancel);
                ReportHelper.report(popAqjcCancel);
            }
        }));
        confirmLayout.setOnClickListener(new ActivityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm reports first and then opens Wi-Fi settings; it does not dismiss the
                // dialog.
                LogInnerType popAqjcWifi = LogInnerType.POP_AQJC_WIFI;
                LogReporter.onEvent(SafeCheckActivity.this, popAqjcWifi);
                ReportHelper.report(popAqjcWifi);
                SettingsLauncher.openWifiSettings(SafeCheckActivity.this);
            }
        }));
        LogInnerType popAqjc = LogInnerType.POP_AQJC;
        LogReporter.onEvent(this, popAqjc);
        ReportHelper.report(popAqjc);
    }


    /**
     * Take t=0 as this call. Row A animates at once, B at 700 ms, C at 1400 ms and D at 2100 ms,
     * and the tip becomes visible at 2000 ms. When D's animation ends (call it T, set by D's anim
     * resource), the analysis stage begins: lhText appears at T+3000, dhLayoutB at T+7000 and
     * finishLayout at T+10000, and a second row wave starts at T+1000. The video ad is requested
     * here and runs alongside all of this.
     */
    private void initNetView() {
        titleText = findViewById(R.id.tv_title);
        netTypeText = findViewById(R.id.tv_net_type);
        netTypeTitleText = findViewById(R.id.tv_net_type_title);
        dhFrame = findViewById(R.id.fl_dh_a);
        dhFrame.setVisibility(View.VISIBLE);
        safeCheckFrame = findViewById(R.id.fl_safe_check_a);
        safeCheckIconC = findViewById(R.id.iv_safe_check_c);
        safeCheckIconB = findViewById(R.id.iv_safe_check_b);
        pyLayoutA = findViewById(R.id.ll_py_a);
        pyLayoutB = findViewById(R.id.ll_py_b);
        pyLayoutC = findViewById(R.id.ll_py_c);
        pyLayoutD = findViewById(R.id.ll_py_d);
        pyLayoutE = findViewById(R.id.ll_py_e);
        pyLayoutF = findViewById(R.id.ll_py_f);
        pyLayoutG = findViewById(R.id.ll_py_g);
        pyLayoutH = findViewById(R.id.ll_py_h);
        safeCheckLayoutB = findViewById(R.id.ll_safe_check_b);
        lhText = findViewById(R.id.tv_lh);
        safeCheckDdIcon = findViewById(R.id.iv_safe_check_dd);
        dhLayoutB = findViewById(R.id.ll_dh_b);
        oneKeyIcon = findViewById(R.id.iv_one_key_js_d);
        finishLayout = findViewById(R.id.ll_safe_check_finish);
        // adContainer receives the result-page container ad in showResultAd.
        adContainer = findViewById(R.id.ad_container);
        // 广告容器加载提示
        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);
        adLoadTitleText = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContentText = findViewById(R.id.tv_content_ad_load_tip);
        adLoadTitleText.setText("检测中");
        adLoadContentText.setText("正在安全检测，观看视频等待一下...");
        // 两秒展示提示框
        adLoadTipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adLoadTipLayout.setVisibility(View.VISIBLE);
            }
        }, 2000L);
        // The video ad request starts before any animation, so it loads while they run; closing
        // that ad can cut the chain short.
        loadInterstitialAd();
        // Runs after netTypeText is assigned above, which setNetworkName writes to.
        setNetworkName(AppConfig.networkType);
        // This title line shows the raw type string followed by a fixed suffix, even on Wi-Fi,
        // where netTypeText shows the SSID instead.
        netTypeTitleText.setText(AppConfig.networkType + "已经连上");
        Animation animationC = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        safeCheckIconC.startAnimation(animationC);
        Animation animationSafeCheckB = AnimationUtils.loadAnimation(this, R.anim.anim_xz_alpha_safe_check);
        safeCheckIconB.startAnimation(animationSafeCheckB);
        Animation animationPyA = AnimationUtils.loadAnimation(this, R.anim.anim_py_safe_check_a);
        // setFillEnabled together with setFillAfter keeps each row at its animation's final state
        // when the animation ends instead of snapping back; the linear interpolator keeps the
        // speed constant.
        animationPyA.setFillEnabled(true);
        animationPyA.setFillAfter(true);
        animationPyA.setInterpolator(new LinearInterpolator());
        pyLayoutA.startAnimation(animationPyA);
        // Rows are staggered by 700 ms: B at 700, C at 1400, D at 2100. Each runnable checks
        // destroyed first, so no row starts after destroy or after the video ad has closed.
        // setAlpha(1f) makes the row fully opaque before its animation starts.
        pyLayoutB.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                pyLayoutB.setAlpha(1f);
                Animation animationPyB = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_b);
                animationPyB.setFillEnabled(true);
                animationPyB.setFillAfter(true);
                animationPyB.setInterpolator(new LinearInterpolator());
                pyLayoutB.startAnimation(animationPyB);
            }
        }, 700);

        pyLayoutC.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                pyLayoutC.setAlpha(1f);
                Animation animationPyC = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_c);
                animationPyC.setFillEnabled(true);
                animationPyC.setFillAfter(true);
                animationPyC.setInterpolator(new LinearInterpolator());
                pyLayoutC.startAnimation(animationPyC);
            }
        }, 1400);

        pyLayoutD.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                pyLayoutD.setAlpha(1f);
                Animation animationPyD = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_d);
                animationPyD.setFillEnabled(true);
                animationPyD.setFillAfter(true);
                animationPyD.setInterpolator(new LinearInterpolator());
                pyLayoutD.startAnimation(animationPyD);
                // Only row D has a listener, and its end drives every later step, so D's animation
                // length decides when the second stage begins.
                animationPyD.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Second stage: the first check frame is hidden, and clearAnimation stops
                        // the animations started on icons C and B at the top of initNetView.
                        safeCheckFrame.setVisibility(View.GONE);
                        safeCheckIconC.clearAnimation();
                        safeCheckIconB.clearAnimation();
                        safeCheckLayoutB.setVisibility(View.VISIBLE);
                        titleText.setText("信号分析中");
                        // Same pattern as the offline speed icon: set the frame-animation
                        // resource, then cast the drawable and start it.
                        safeCheckDdIcon.setImageResource(R.drawable.zdh_safe_check);
                        AnimationDrawable animationSafeDdCheck = (AnimationDrawable) safeCheckDdIcon.getDrawable();
                        animationSafeDdCheck.start();
                        // Delays in this listener count from the end of row D's animation; lhText
                        // appears at T+3000 ms.
                        safeCheckDdIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                lhText.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                        // At T+7000 ms the first frame gives way to dhLayoutB with an animated
                        // one-key icon. 3000 ms later (T+10000) the final runnable reports
                        // completion and shows finishLayout. If the video ad has already closed,
                        // destroyed is true and this step returns, leaving the finishing work to
                        // onAdClose.
                        safeCheckLayoutB.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                dhFrame.setVisibility(View.GONE);
                                dhLayoutB.setVisibility(View.VISIBLE);
                                Animation animationAlpha = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_sf_alpha);
                                oneKeyIcon.startAnimation(animationAlpha);
                                dhLayoutB.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        // Same completion sequence as onAdClose: report the
                                        // completed-page event, swap dhLayoutB for finishLayout,
                                        // then request the result ad.
                                        LogInnerType logInnerType = LogInnerType.PAGE_AQJCWC_LOAD;
                                        LogReporter.onEventWithSource(SafeCheckActivity.this, logInnerType, AppConfig.networkType);
                                        ReportHelper.report(logInnerType);
                                        dhLayoutB.setVisibility(View.GONE);
                                        finishLayout.setVisibility(View.VISIBLE);
                                        loadResultAdOrShow();
                                    }
                                }, 3000);
                            }
                        }, 7000);
                        // Second wave at T+1000 ms. A to D restart with the h, g, f and e
                        // resources at offsets 0, 100, 200 and 300 ms; E starts at once with
                        // resource i. F, G and H reuse the first wave's b, c and d resources at
                        // 700, 1400 and 2100 ms, the same stagger as the first wave.
                        pyLayoutD.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                Animation animationH = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_h);
                                animationH.setFillEnabled(true);
                                animationH.setFillAfter(true);
                                animationH.setInterpolator(new LinearInterpolator());
                                pyLayoutA.startAnimation(animationH);
                                pyLayoutB.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        Animation animationG = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_g);
                                        animationG.setFillEnabled(true);
                                        animationG.setFillAfter(true);
                                        animationG.setInterpolator(new LinearInterpolator());
                                        pyLayoutB.startAnimation(animationG);
                                    }
                                }, 100);
                                pyLayoutC.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        Animation animationF = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_f);
                                        animationF.setFillEnabled(true);
                                        animationF.setFillAfter(true);
                                        animationF.setInterpolator(new LinearInterpolator());
                                        pyLayoutC.startAnimation(animationF);
                                    }
                                }, 200);
                                pyLayoutD.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        Animation animationE = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_e);
                                        animationE.setFillEnabled(true);
                                        animationE.setFillAfter(true);
                                        animationE.setInterpolator(new LinearInterpolator());
                                        pyLayoutD.startAnimation(animationE);
                                    }
                                }, 300);
                                pyLayoutE.setAlpha(1f);
                                Animation animationI = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_i);
                                animationI.setFillEnabled(true);
                                animationI.setFillAfter(true);
                                // No LinearInterpolator is set for row E, so it uses whatever
                                // interpolator the resource defines, or the default.
                                pyLayoutE.startAnimation(animationI);
                                pyLayoutF.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        pyLayoutF.setAlpha(1f);
                                        Animation animationJ = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_b);
                                        animationJ.setFillEnabled(true);
                                        animationJ.setFillAfter(true);
                                        animationJ.setInterpolator(new LinearInterpolator());
                                        pyLayoutF.startAnimation(animationJ);
                                    }
                                }, 700);
                                pyLayoutG.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        pyLayoutG.setAlpha(1f);
                                        Animation animationC1 = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_c);
                                        animationC1.setFillEnabled(true);
                                        animationC1.setFillAfter(true);
                                        animationC1.setInterpolator(new LinearInterpolator());
                                        pyLayoutG.startAnimation(animationC1);
                                    }
                                }, 1400);
                                pyLayoutH.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (destroyed) {
                                            return;
                                        }
                                        pyLayoutH.setAlpha(1f);
                                        Animation animationD1 = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_d);
                                        animationD1.setFillEnabled(true);
                                        animationD1.setFillAfter(true);
                                        animationD1.setInterpolator(new LinearInterpolator());
                                        pyLayoutH.startAnimation(animationD1);
                                    }
                                }, 2100);
                            }
                        }, 1000);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }, 2100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All setup runs through initPage from BaseActivity; nothing in this class calls
        // initTitleBar or initData directly.
        super.onCreate(savedInstanceState);
        initPage();
    }

    /**
     * 加载插屏广告或展示
     */
    private void loadInterstitialAd() {
        // A cached video ad is shown at once, and on this branch hideAdLoadTip is not called until
        // the ad closes. Otherwise the ad is preloaded and hideAdLoadTip is called whether the
        // load fails or succeeds; a successful load then shows the ad. If the load fails, no video
        // appears and the animation chain finishes on its own.
        if (AdManager.isCached("cp_video")) {
            showVideoAd();
        } else {
            // 加载视频广告
            AdManager.preloadVideoAd(this, LogAdType.MAIN_SAFETY, new AdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    hideAdLoadTip(adLoadTipLayout);
                }

                @Override
                public void onLoaded() {
                    hideAdLoadTip(adLoadTipLayout);
                    showVideoAd();
                }
            });
        }
    }

    /**
     * 加载结果页广告或展示
     */
    private void loadResultAdOrShow() {
        // This is reached from two paths: the end of the animation chain, and the close of the
        // video ad. The destroyed flag stops the first path once the second has run, and the
        // second stops once the first has shown finishLayout, so only one request is made.
        if (AdManager.isCached("xxl")) {
            // The cached branch shows the container ad directly. Otherwise the ad is preloaded and
            // shown once loaded; a failed load only calls hideAdLoadTip and leaves adContainer
            // untouched.
            showResultAd();
        } else {
            // 加载结果页广告
            AdManager.preloadContainerAd(this, LogAdType.MAIN_SAFETY_RESULT, new AdLoadCallback() {
                @Override
                public void onLoadFailed(AdError adError) {
                    hideAdLoadTip(adLoadTipLayout);
                }

                @Override
                public void onLoaded() {
                    hideAdLoadTip(adLoadTipLayout);
                    showResultAd();
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every runnable posted on the views checks this flag before touching views. Those
        // callbacks stay queued after destroy, so they rely on the flag rather than on being
        // removed.
        destroyed = true;
        // dialog exists only on the offline path, hence the null check before dismissing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showVideoAd() {
        AdManager.showVideoAd(this, LogAdType.MAIN_SAFETY, new AdShowListener() {
            @Override
            public void onAdClick(AdInfo adInfo) {

            }

            @Override
            public void onAdShow(AdInfo adInfo) {

            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                // 停止后续检测动画，直接展示结果
                destroyed = true;
                hideAdLoadTip(adLoadTipLayout);
                // A visible finishLayout means the chain got there first and has already requested
                // the result ad, so returning here avoids a second request. Because destroyed was
                // set just above, any second-wave rows still pending are skipped either way.
                if (finishLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                LogInnerType logInnerType = LogInnerType.PAGE_AQJCWC_LOAD;
                LogReporter.onEventWithSource(SafeCheckActivity.this, logInnerType, AppConfig.networkType);
                ReportHelper.report(logInnerType);
                // Both frames are hidden because the chain may have stopped in either stage:
                // before T+7000 ms dhFrame is still showing, and after it dhLayoutB is showing.
                dhFrame.setVisibility(View.GONE);
                dhLayoutB.setVisibility(View.GONE);
                finishLayout.setVisibility(View.VISIBLE);
                loadResultAdOrShow();
            }
        });
    }

    private void showResultAd() {
        // The container ad renders into adContainer. hideAdLoadTip runs again on show because the
        // cached branch of loadResultAdOrShow never calls it.
        AdManager.showContainerAd(this, adContainer, LogAdType.MAIN_SAFETY_RESULT, new AdInteractionListener() {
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

    private void setNetworkName(String netWork) {
        // Only an exact, case-sensitive match on "WiFi" shows the SSID from
        // NetworkInfoHelper.getWifiInfo. Any other type is shown as given; for example, a network
        // type of "5G" displays "5G".
        if (netWork.equals("WiFi")) {
            netTypeText.setText(NetworkInfoHelper.getWifiInfo(this).getSSID());
        } else {
            netTypeText.setText(netWork);
        }
    }
}
