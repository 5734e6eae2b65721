/*
 * Drives a home screen of phone-maintenance tools. Each tool card's look is stored as a small
 * integer view state in preferences under keys such as "phone_cool_view_state". onResume rewrites
 * those states from per-tool finish flags and a once-per-day check. A three-second poll,
 * checkAllTools, moves states forward when configured times of day arrive. A separate one-key
 * countdown keeps its remaining time in preferences, so onResume and loadInitialData can tell
 * whether the header should show the boosted green look or the orange look.
 */
package app.home.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yr.wifiyx.base.BaseMvpFragment;
import com.yr.wifiyx.event.EventMessage;
import com.yr.wifiyx.config.AppConfig;
import com.yr.wifiyx.stats.event.LogReporter;
import com.yr.wifiyx.sdk.report.ReportHelper;
import com.yr.wifiyx.ui.home.contract.HomeContract;
import com.yr.wifiyx.ui.home.model.HomeModel;
import com.yr.wifiyx.ui.home.presenter.HomePresenter;
import com.yr.wifiyx.util.ActivityClickListener;
import com.yr.wifiyx.util.PrefsHelper;
import com.yr.wifiyx.util.TimeUtils;

import com.enjoy.clean.app.R;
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
import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment keeps no tool state of its own apart from the random figures and timers. Every
 * card's look is read back from preferences by a refresh*View method, so any step that changes a
 * state must write the preference first and then call the matching refresh method.
 */
public class HomeFragment extends BaseMvpFragment<HomePresenter, HomeModel> implements HomeContract.HomeView, View.OnClickListener {
    /**
     * 标题栏
     */
    private CommonTitleBar titleBar;
    /**
     * 头部背景
     */
    private LinearLayout headBgLayout;
    /**
     * 网络状态提示
     */
    private TextView netTipText;
    /**
     * 一键加速
     */
    private TextView oneKeySpeedText;
    /**
     * 网络测速
     */
    private LinearLayout networkSpeedLayout;
    /**
     * 安全检测
     */
    private LinearLayout safeCheckLayout;
    /**
     * 病毒查杀
     */
    private RelativeLayout virusScanLayout;
    /**
     * 隐私风险
     */
    private RelativeLayout privacyRisksLayout;
    /**
     * 手机加速
     */
    private RelativeLayout phoneSpeedLayout;
    /**
     * 关于我们
     */
    private LinearLayout aboutLayout;
    /**
     * 手机降温
     */
    private RelativeLayout phoneCoolingLayout;
    /**
     * 垃圾清理
     */
    private RelativeLayout cCleanerLayout;
    /**
     * 超强省电
     */
    private RelativeLayout superPowerLayout;
    /**
     * 手机降温
     */
    private ImageView phoneCoolingIcon;
    /**
     * 手机降温
     */
    private TextView phoneCoolingText;
    /**
     * 手机降温提示
     */
    private LinearLayout phoneCoolingTipLayout;
    /**
     * 手机降温进入图标
     */
    private ImageView phoneCoolingEnterIcon;
    /**
     * 垃圾清理
     */
    private ImageView cCleanerIcon;
    /**
     * 垃圾清理
     */
    private TextView cCleanerText;
    /**
     * 垃圾清理提示
     */
    private LinearLayout cCleanerTipLayout;
    /**
     * 垃圾清理进入图标
     */
    private ImageView cCleanerEnterIcon;
    /**
     * 隐私风险提示
     */
    private LinearLayout privacyRisksTipLayout;
    /**
     * 隐私风险进入图标
     */
    private ImageView privacyRisksEnterIcon;
    /**
     * 手机加速
     */
    private ImageView phoneSpeedIcon;
    /**
     * 手机加速
     */
    private TextView phoneSpeedText;
    /**
     * 手机加速提示
     */
    private LinearLayout phoneSpeedTipLayout;
    /**
     * 手机加速进入图标
     */
    private ImageView phoneSpeedEnterIcon;
    /**
     * 病毒查杀
     */
    private ImageView virusScanIcon;
    /**
     * 病毒查杀
     */
    private TextView virusScanText;
    /**
     * 病毒查杀提示
     */
    private LinearLayout virusScanTipLayout;
    /**
     * 病毒查杀进入图标
     */
    private ImageView virusScanEnterIcon;
    /**
     * 超强省电
     */
    private ImageView superPowerIcon;
    /**
     * 超强省电
     */
    private TextView superPowerText;
    /**
     * 超强省电提示
     */
    private LinearLayout superPowerTipLayout;
    /**
     * 超强省电进入图标
     */
    private ImageView superPowerEnterIcon;
    /**
     * 垃圾大小（MB）
     */
    private int trashSize;
    /**
     * 内存占用百分比
     */
    private int ramUsage;
    /**
     * 省电百分比
     */
    private int batteryPercent;
    /**
     * 可延长的使用时间
     */
    private int powerSavingMinutes;
    /**
     * 定时器
     */
    private Timer refreshTimer;
    /**
     * 定时器任务
     */
    private TimerTask refreshTask;
    /**
     * 上次轮询的时间 (HH:mm:ss)
     */
    private String lastCheckTime;
    /**
     * 一键加速倒计时
     */
    private CountDownTimer oneKeyTimer;

    /**
     * Maps the stored cooling state to the card. States 1 and 2 use the red icon, the red colour
     * and the overheat warning. States 3 and 4 use the normal icon and the daily-care text. Odd
     * states show the tip layout and hide the enter arrow, and even states do the reverse. State 5
     * shows the arrow.
     */
    private void refreshPhoneCoolingView() {
        if (getActivity() == null) return;
        // The default is 0, and no branch matches 0 or any value above 5. In those cases the card
        // keeps whatever the layout or the previous refresh left on it.
        int viewState = PrefsHelper.getInt(getActivity(), "phone_cool_view_state", 0);
        if (viewState == 1) {
            phoneCoolingIcon.setImageResource(R.drawable.ic_sj_jw_red);
            phoneCoolingText.setText("手机温度过高，建议立即降温");
            phoneCoolingText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
            phoneCoolingTipLayout.setVisibility(View.VISIBLE);
            phoneCoolingEnterIcon.setVisibility(View.GONE);
        } else if (viewState == 2) {
            phoneCoolingIcon.setImageResource(R.drawable.ic_sj_jw_red);
            phoneCoolingText.setText("手机温度过高，建议立即降温");
            phoneCoolingText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
            phoneCoolingTipLayout.setVisibility(View.GONE);
            phoneCoolingEnterIcon.setVisibility(View.VISIBLE);
        } else if (viewState == 3) {
            phoneCoolingIcon.setImageResource(R.drawable.ic_sj_jw);
            phoneCoolingText.setText("每天清理降温，手机寿命加倍");
            phoneCoolingText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            phoneCoolingTipLayout.setVisibility(View.VISIBLE);
            phoneCoolingEnterIcon.setVisibility(View.GONE);
        } else if (viewState == 4) {
            phoneCoolingIcon.setImageResource(R.drawable.ic_sj_jw);
            phoneCoolingText.setText("每天清理降温，手机寿命加倍");
            phoneCoolingText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            phoneCoolingTipLayout.setVisibility(View.GONE);
            phoneCoolingEnterIcon.setVisibility(View.VISIBLE);
        } else if (viewState == 5) {
            // State 5 is the only cooling state with its own "cooling in progress" text. onResume
            // enters it and stamps its start time, and checkAllTools later moves it to 4 once the
            // configured cooling time has passed.
            phoneCoolingIcon.setImageResource(R.drawable.ic_sj_jw);
            phoneCoolingText.setText("正在为您的手机持续降温中");
            phoneCoolingText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            phoneCoolingTipLayout.setVisibility(View.GONE);
            phoneCoolingEnterIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same layout as the cooling card, driven by "phone_speed_view_state". States 1 and 2 put the
     * random ramUsage figure into the red text, for example "…已占用57%".
     */
    private void refreshPhoneSpeedView() {
        if (getActivity() == null) return;
        int viewState = PrefsHelper.getInt(getActivity(), "phone_speed_view_state", 0);
        if (viewState == 1) {
            phoneSpeedIcon.setImageResource(R.drawable.ic_sj_js_red);
            // ramUsage is set in loadInitialData. A refresh that runs before that call shows 0.
            phoneSpeedText.setText("当前手机内存已占用" + ramUsage + "%");
            phoneSpeedText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
            phoneSpeedTipLayout.setVisibility(View.VISIBLE);
            phoneSpeedEnterIcon.setVisibility(View.GONE);
        } else if (viewState == 2) {
            phoneSpeedIcon.setImageResource(R.drawable.ic_sj_js_red);
            phoneSpeedText.setText("当前手机内存已占用" + ramUsage + "%");
            phoneSpeedText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
            phoneSpeedTipLayout.setVisibility(View.GONE);
            phoneSpeedEnterIcon.setVisibility(View.VISIBLE);
        } else if (viewState == 3) {
            phoneSpeedIcon.setImageResource(R.drawable.ic_sj_js);
            phoneSpeedText.setText("手机运行速度已提升");
            phoneSpeedText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            phoneSpeedTipLayout.setVisibility(View.VISIBLE);
            phoneSpeedEnterIcon.setVisibility(View.GONE);
        } else if (viewState == 4 || viewState == 5) {
            // For this card, states 4 and 5 look the same. The state-5 timestamp only matters to
            // the expiry check in checkAllTools.
            phoneSpeedIcon.setImageResource(R.drawable.ic_sj_js);
            phoneSpeedText.setText("手机运行速度已提升");
            phoneSpeedText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            phoneSpeedTipLayout.setVisibility(View.GONE);
            phoneSpeedEnterIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The privacy card has only two looks. State 1 shows the tip layout and state 2 shows the
     * enter arrow. The icon and text are never changed here.
     */
    private void refreshPrivacyRisksView() {
        // With state 0, or any value other than 1 or 2, both views keep their current visibility.
        int viewState = PrefsHelper.getInt(getActivity(), "privacy_risks_view_state", 0);
        if (viewState == 1) {
            privacyRisksTipLayout.setVisibility(View.VISIBLE);
            privacyRisksEnterIcon.setVisibility(View.GONE);
        } else if (viewState == 2) {
            privacyRisksTipLayout.setVisibility(View.GONE);
            privacyRisksEnterIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every branch shows the same "battery time can be extended by batteryPercent%" text. Only the
     * icon, the colour and the tip/arrow visibility depend on the state, with the same odd/even
     * rule as the other cards.
     */
    private void refreshSuperPowerView() {
        if (getActivity() == null) return;
        int viewState = PrefsHelper.getInt(getActivity(), "super_power_view_state", 0);
        if (viewState == 1) {
            superPowerIcon.setImageResource(R.drawable.ic_sd_red);
            superPowerText.setText("电池使用时间可延长" + batteryPercent + "%");
            superPowerText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
            superPowerTipLayout.setVisibility(View.VISIBLE);
            superPowerEnterIcon.setVisibility(View.GONE);
        } else if (viewState == 2) {
            superPowerIcon.setImageResource(R.drawable.ic_sd_red);
            superPowerText.setText("电池使用时间可延长" + batteryPercent + "%");
            superPowerText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
            superPowerTipLayout.setVisibility(View.GONE);
            superPowerEnterIcon.setVisibility(View.VISIBLE);
        } else if (viewState == 3) {
            superPowerIcon.setImageResource(R.drawable.ic_sd);
            superPowerText.setText("电池使用时间可延长" + batteryPercent + "%");
            superPowerText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            superPowerTipLayout.setVisibility(View.VISIBLE);
            superPowerEnterIcon.setVisibility(View.GONE);
        } else if (viewState == 4 || viewState == 5) {
            superPowerIcon.setImageResource(R.drawable.ic_sd);
            superPowerText.setText("电池使用时间可延长" + batteryPercent + "%");
            superPowerText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            superPowerTipLayout.setVisibility(View.GONE);
            superPowerEnterIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * States 1 and 2 warn in red that no virus scan has been run. States 3 and 4 show the normal
     * protection text. The virus card has no state 5, so a stored 5 leaves the card unchanged.
     */
    private void refreshVirusScanView() {
        if (getActivity() == null) return;
        int viewState = PrefsHelper.getInt(getActivity(), "virus_scan_view_state", 0);
        if (viewState == 1) {
            virusScanIcon.setImageResource(R.drawable.ic_bd_cs_red);
            virusScanText.setText("未扫描过病毒，存在安全风险");
            virusScanText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
            virusScanTipLayout.setVisibility(View.VISIBLE);
            virusScanEnterIcon.setVisibility(View.GONE);
        } else if (viewState == 2) {
            virusScanIcon.setImageResource(R.drawable.ic_bd_cs_red);
            virusScanText.setText("未扫描过病毒，存在安全风险");
            virusScanText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
            virusScanTipLayout.setVisibility(View.GONE);
            virusScanEnterIcon.setVisibility(View.VISIBLE);
        } else if (viewState == 3) {
            virusScanIcon.setImageResource(R.drawable.ic_bd_cs);
            virusScanText.setText("智能查杀病毒，时刻安全防护");
            virusScanText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            virusScanTipLayout.setVisibility(View.VISIBLE);
            virusScanEnterIcon.setVisibility(View.GONE);
        } else if (viewState == 4) {
            virusScanIcon.setImageResource(R.drawable.ic_bd_cs);
            virusScanText.setText("智能查杀病毒，时刻安全防护");
            virusScanText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            virusScanTipLayout.setVisibility(View.GONE);
            virusScanEnterIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始一键加速倒计时
     *
     * @param isRestart true 时按配置时长重新开始，否则继续剩余的倒计时
     */
    private void startOneKeyCountdown(boolean isRestart) {
        // On a restart, the countdown only starts when the one-key config entry exists and its
        // time is positive. Otherwise nothing is started, and any running timer keeps going.
        if (isRestart) {
            if (AppConfig.toolConfig != null && AppConfig.toolConfig.TOOL_ONE_KEY_ACCELERATION != null && AppConfig.toolConfig.TOOL_ONE_KEY_ACCELERATION.time > 0) {
                // time is in seconds. Each onTick saves the remaining milliseconds together with
                // the moment of saving, so a later resume or reload can recompute how much is
                // left. The timer is kept, and a later call cancels it before starting its own, so
                // repeated clicks or events never run two timers side by side.
                if (oneKeyTimer != null) {
                    oneKeyTimer.cancel();
                }
                // The duration is time × 1000 ms with a tick every second. For example, time 30
                // gives 30000 ms, which means about 30 ticks, each persisting the remainder.
                oneKeyTimer = new CountDownTimer(AppConfig.toolConfig.TOOL_ONE_KEY_ACCELERATION.time * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (getActivity() != null) {
                            PrefsHelper.putLong(getActivity(), "time_rest_one_key_speed", millisUntilFinished);
                            PrefsHelper.putLong(getActivity(), "time_one_key_speed", System.currentTimeMillis());
                        }
                    }

                    // When the countdown ends, the header goes back to the orange "speed can be
                    // improved" look, the same look onResume uses when no time is left. The
                    // getActivity() check skips resource lookups once the fragment is detached.
                    @Override
                    public void onFinish() {
                        if (getActivity() != null) {
                            titleBar.setBackgroundResource(R.drawable.title_background_orange);
                            netTipText.setText("当前网络速度待提升");
                            oneKeySpeedText.setTextColor(getActivity().getResources().getColor(R.color.color_F07C38));
                            headBgLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_radius_0dp_f07c38_ff955e));
                        }
                    }
                }.start();
            }
        } else {
            // The remaining time is the remainder saved at the last tick minus the time that has
            // passed since that tick. For example, 40000 ms saved at tick time T and a resume at
            // T+15000 gives a 25000 ms countdown.
            long timeOneKeySpeed = PrefsHelper.getLong(getActivity(), "time_one_key_speed", 0);
            long currentTimeMillis = System.currentTimeMillis();
            long timeRestOneKeySpeed = PrefsHelper.getLong(getActivity(), "time_rest_one_key_speed", 0);
            long restTime = timeRestOneKeySpeed - (currentTimeMillis - timeOneKeySpeed);
            // If no time is left, or both keys are missing so restTime is negative, no timer is
            // created. The header colours are left to onResume.
            if (restTime > 0) {
                if (oneKeyTimer != null) {
                    oneKeyTimer.cancel();
                }
                oneKeyTimer = new CountDownTimer(restTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (getActivity() != null) {
                            PrefsHelper.putLong(getActivity(), "time_rest_one_key_speed", millisUntilFinished);
                            PrefsHelper.putLong(getActivity(), "time_one_key_speed", System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() != null) {
                            titleBar.setBackgroundResource(R.drawable.title_background_orange);
                            netTipText.setText("当前网络速度待提升");
                            oneKeySpeedText.setTextColor(getActivity().getResources().getColor(R.color.color_F07C38));
                            headBgLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_radius_0dp_f07c38_ff955e));
                        }
                    }
                }.start();
            }
        }

    }

    /**
     * Starts the periodic poll that drives checkAllTools. Calling it again replaces the previous
     * timer and task instead of adding a second poll.
     */
    private void startRefreshTimer() {
        // The timer and the task are cancelled and cleared together. They are always created as a
        // pair below, so refreshTask is set whenever refreshTimer is.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
            refreshTask.cancel();
            refreshTask = null;
        }
        refreshTimer = new Timer();
        // TimerTask.run executes on the Timer's background thread. Posting to a Handler on the
        // main looper makes checkAllTools, and every view update it triggers, run on the UI
        // thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                checkAllTools();
            }
        };
        // The message's what and obj are never read by the handler. Each message simply triggers
        // one checkAllTools call.
        refreshTask = new TimerTask() {
            public void run() {
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = "";
                message.sendToTarget();
            }
        };
        // There is a 0 ms initial delay and a 3000 ms period. onDestroy cancels the timer.
        refreshTimer.schedule(refreshTask, 0, 1000 * 3);
    }

    /**
     * 校验所有工具状态
     */
    private void checkAllTools() {
        // Polls can still arrive after the fragment detaches, so with no activity the poll does
        // nothing. lastCheckTime is then left as it was, so the next poll's window covers the
        // skipped time.
        if (getActivity() == null) return;
        // The previous poll's time is captured before it is overwritten. Every isTimeDue call in
        // this pass then checks the same window (previous, now], so a configured time is caught
        // even when a three-second gap skips over its exact second.
        String previousCheckTime = lastCheckTime;
        String now = TimeUtils.getCurrentTime("HH:mm:ss");
        lastCheckTime = now;
        // The cooling checks only run when the cooling config entry exists with a positive time.
        // That time, in seconds, is both the state-5 lifetime and the minimum gap after the last
        // finish.
        if (AppConfig.toolConfig != null && AppConfig.toolConfig.TOOL_MOBILE_PHONE_COOLING != null && AppConfig.toolConfig.TOOL_MOBILE_PHONE_COOLING.time > 0) {
            int coolViewState = PrefsHelper.getInt(getActivity(), "phone_cool_view_state", 0);
            // State 5 expires when more than time × 1000 ms have passed since onResume stamped it.
            // It then becomes 4, which shows the normal text with the arrow.
            if (coolViewState == 5) {
                long phoneCoolStateFiveTime = PrefsHelper.getLong(getActivity(), "phone_cool_view_state_five_time", 0);
                if ((System.currentTimeMillis() - phoneCoolStateFiveTime) > AppConfig.toolConfig.TOOL_MOBILE_PHONE_COOLING.time * 1000) {
                    PrefsHelper.putInt(getActivity(), "phone_cool_view_state", 4);
                    refreshPhoneCoolingView();
                }

            }
            // At the configured normal time, the card moves to state 3, but not sooner than the
            // configured gap after "phone_cool_finish_time".
            if (isTimeDue(previousCheckTime, AppConfig.phoneCoolNormalTime, now)) {
                long phoneCoolFinishTime = PrefsHelper.getLong(getActivity(), "phone_cool_finish_time", 0);
                long currentTimePhoneCool = System.currentTimeMillis();
                long offsetPhoneCool = currentTimePhoneCool - phoneCoolFinishTime;
                // offset is the number of milliseconds since the last finish. A missing finish
                // time reads as 0, which makes offset equal to the current epoch time, so the
                // update happens at once. For example, with time 600 and a finish 200 s ago,
                // offset is 200000, which is less than 600000, so a 400000 ms countdown starts
                // instead.
                if (offsetPhoneCool >= AppConfig.toolConfig.TOOL_MOBILE_PHONE_COOLING.time * 1000) {//超过预设时间后直接更新UI
                    PrefsHelper.putInt(getActivity(), "phone_cool_view_state", 3);
                    refreshPhoneCoolingView();
                } else {//预设时间内开启定时器
                    // The countdown is only used for its onFinish. It is held in a local variable,
                    // so nothing here cancels it, and each due moment that falls inside the gap
                    // starts its own timer.
                    CountDownTimer countDownTimer = new CountDownTimer(AppConfig.toolConfig.TOOL_MOBILE_PHONE_COOLING.time * 1000 - offsetPhoneCool, 3000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // The countdown can outlive the fragment's attachment, so the state is
                            // written and the view refreshed only while an activity exists.
                            if (getActivity() != null) {
                                PrefsHelper.putInt(getActivity(), "phone_cool_view_state", 3);
                                refreshPhoneCoolingView();
                            }
                        }
                    };
                    countDownTimer.start();
                }

            }
            // At the alert time the same gap rule applies, but the target is state 2, which uses
            // the red warning with the enter arrow.
            if (isTimeDue(previousCheckTime, AppConfig.phoneCoolAlertTime, now)) {
                long phoneCoolFinishTime = PrefsHelper.getLong(getActivity(), "phone_cool_finish_time", 0);
                long currentTimePhoneCool = System.currentTimeMillis();
                long offsetPhoneCool = currentTimePhoneCool - phoneCoolFinishTime;
                if (offsetPhoneCool >= AppConfig.toolConfig.TOOL_MOBILE_PHONE_COOLING.time * 1000) {//超过预设时间后直接更新UI
                    PrefsHelper.putInt(getActivity(), "phone_cool_view_state", 2);
                    refreshPhoneCoolingView();
                } else {//预设时间内开启定时器
                    CountDownTimer countDownTimer = new CountDownTimer(AppConfig.toolConfig.TOOL_MOBILE_PHONE_COOLING.time * 1000 - offsetPhoneCool, 3000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() != null) {
                                PrefsHelper.putInt(getActivity(), "phone_cool_view_state", 2);
                                refreshPhoneCoolingView();
                            }
                        }
                    };
                    countDownTimer.start();
                }
            }
        }
        // Cleaner checks are gated by the garbage-clean config entry. Its time, in seconds, is the
        // minimum gap after "c_cleaner_finish_time".
        if (AppConfig.toolConfig != null && AppConfig.toolConfig.TOOL_GARBAGE_CLEAN_TIME != null && AppConfig.toolConfig.TOOL_GARBAGE_CLEAN_TIME.time > 0) {
            // At the cleaner alert time the card is forced to state 1, the red warning with the
            // tip. No finish-time gap applies here.
            if (isTimeDue(previousCheckTime, AppConfig.cleanerAlertTime, now)) {
                PrefsHelper.putInt(getActivity(), "c_cleaner_view_state", 1);
                refreshCCleanerView();

            }
            // At the normal time, state 3 is set once the gap since the last clean has passed, or
            // after a countdown for the rest of the gap. The arithmetic is the same as for
            // cooling.
            if (isTimeDue(previousCheckTime, AppConfig.cleanerNormalTime, now)) {
                long cCleanerFinishTime = PrefsHelper.getLong(getActivity(), "c_cleaner_finish_time", 0);
                long currentTimeCCleaner = System.currentTimeMillis();
                long offsetCCleaner = currentTimeCCleaner - cCleanerFinishTime;
                if (offsetCCleaner >= AppConfig.toolConfig.TOOL_GARBAGE_CLEAN_TIME.time * 1000) {//超过预设时间后直接更新UI
                    PrefsHelper.putInt(getActivity(), "c_cleaner_view_state", 3);
                    refreshCCleanerView();
                } else {//预设时间内开启定时器
                    CountDownTimer countDownTimer = new CountDownTimer(AppConfig.toolConfig.TOOL_GARBAGE_CLEAN_TIME.time * 1000 - offsetCCleaner, 3000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() != null) {
                                PrefsHelper.putInt(getActivity(), "c_cleaner_view_state", 3);
                                refreshCCleanerView();
                            }
                        }
                    };
                    countDownTimer.start();
                }

            }
        }
        // The privacy check is not gated by toolConfig. Its gap, privacyRisksInterval, is compared
        // directly with a millisecond offset, so it is taken as milliseconds.
        if (isTimeDue(previousCheckTime, AppConfig.privacyRisksAlertTime, now)) {
            long privacyFinishTime = PrefsHelper.getLong(getActivity(), "privacy_risks_finish_time", 0);
            long currentTimePrivacy = System.currentTimeMillis();
            long offsetPrivacy = currentTimePrivacy - privacyFinishTime;
            if (offsetPrivacy >= AppConfig.privacyRisksInterval) {
                PrefsHelper.putInt(getActivity(), "privacy_risks_view_state", 1);
                // Removing the finish time makes the next due check read it as 0. The gap then
                // counts as passed, and the alert is applied at once until a new finish time is
                // stored.
                PrefsHelper.remove(getActivity(), "privacy_risks_finish_time");
                refreshPrivacyRisksView();
            } else {
                CountDownTimer countDownTimer = new CountDownTimer(AppConfig.privacyRisksInterval - offsetPrivacy, 3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() != null) {
                            PrefsHelper.putInt(getActivity(), "privacy_risks_view_state", 1);
                            PrefsHelper.remove(getActivity(), "privacy_risks_finish_time");
                            refreshPrivacyRisksView();
                        }
                    }
                };
                countDownTimer.start();
            }

        }

        // Speed checks are gated by the mobile-acceleration config entry. Its time serves as both
        // the state-5 lifetime and the post-finish gap.
        if (AppConfig.toolConfig != null && AppConfig.toolConfig.TOOL_MOBILE_ACCELERATION != null && AppConfig.toolConfig.TOOL_MOBILE_ACCELERATION.time > 0) {
            int speedViewState = PrefsHelper.getInt(getActivity(), "phone_speed_view_state", 0);
            // Like cooling, an expired state 5 falls back to 4, which shows the normal text with
            // the arrow.
            if (speedViewState == 5) {
                long phoneSpeedStateFiveTime = PrefsHelper.getLong(getActivity(), "phone_speed_view_state_five_time", 0);
                if ((System.currentTimeMillis() - phoneSpeedStateFiveTime) > AppConfig.toolConfig.TOOL_MOBILE_ACCELERATION.time * 1000) {
                    PrefsHelper.putInt(getActivity(), "phone_speed_view_state", 4);
                    refreshPhoneSpeedView();
                }

            }
            // Speed only has a normal-time transition to state 3 here. The red states come from
            // onResume.
            if (isTimeDue(previousCheckTime, AppConfig.phoneSpeedNormalTime, now)) {
                long phoneSpeedFinishTime = PrefsHelper.getLong(getActivity(), "phone_speed_finish_time", 0);
                long currentTimePhoneSpeed = System.currentTimeMillis();
                long offsetPhoneSpeed = currentTimePhoneSpeed - phoneSpeedFinishTime;
                if (offsetPhoneSpeed >= AppConfig.toolConfig.TOOL_MOBILE_ACCELERATION.time * 1000) {//超过预设时间后直接更新UI
                    PrefsHelper.putInt(getActivity(), "phone_speed_view_state", 3);
                    refreshPhoneSpeedView();
                } else {//预设时间内开启定时器
                    CountDownTimer countDownTimer = new CountDownTimer(AppConfig.toolConfig.TOOL_MOBILE_ACCELERATION.time * 1000 - offsetPhoneSpeed, 3000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() != null) {
                                PrefsHelper.putInt(getActivity(), "phone_speed_view_state", 3);
                                refreshPhoneSpeedView();
                            }
                        }
                    };
                    countDownTimer.start();
                }
            }
        }

        // At the virus alert time, state 1 is set unconditionally. The finish time is dropped, so
        // a normal-time check that falls due later in the same poll sees offset as the full epoch
        // time and moves straight to state 3.
        if (isTimeDue(previousCheckTime, AppConfig.virusScanAlertTime, now)) {
            PrefsHelper.putInt(getActivity(), "virus_scan_view_state", 1);
            PrefsHelper.remove(getActivity(), "virus_scan_finish_time");
            refreshVirusScanView();
        }

        // virusScanInterval is also compared with a millisecond offset. Both outcomes clear
        // "virus_scan_finish_time" after applying state 3.
        if (isTimeDue(previousCheckTime, AppConfig.virusScanNormalTime, now)) {
            long virusScanFinishTime = PrefsHelper.getLong(getActivity(), "virus_scan_finish_time", 0);
            long currentTimeVirus = System.currentTimeMillis();
            long offsetVirus = currentTimeVirus - virusScanFinishTime;
            if (offsetVirus >= AppConfig.virusScanInterval) {//超过设置时间后直接更新UI
                PrefsHelper.putInt(getActivity(), "virus_scan_view_state", 3);
                PrefsHelper.remove(getActivity(), "virus_scan_finish_time");
                refreshVirusScanView();
            } else {//设置时间内开启定时器
                CountDownTimer countDownTimer = new CountDownTimer(AppConfig.virusScanInterval - offsetVirus, 3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() != null) {
                            PrefsHelper.putInt(getActivity(), "virus_scan_view_state", 3);
                            PrefsHelper.remove(getActivity(), "virus_scan_finish_time");
                            refreshVirusScanView();
                        }
                    }
                };
                countDownTimer.start();
            }
        }
        // Super power follows the same pattern, but the directions differ. An expired state 5
        // returns to 3 rather than 4, and its timed transition at the alert time targets the red
        // state 1.
        if (AppConfig.toolConfig != null && AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING != null && AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING.time > 0) {
            int powerViewState = PrefsHelper.getInt(getActivity(), "super_power_view_state", 0);
            // State 3 shows the normal icon with the tip layout, so after expiry the card shows
            // the tip again.
            if (powerViewState == 5) {
                long superPowerStateFiveTime = PrefsHelper.getLong(getActivity(), "super_power_view_state_five_time", 0);
                if ((System.currentTimeMillis() - superPowerStateFiveTime) > AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING.time * 1000) {
                    PrefsHelper.putInt(getActivity(), "super_power_view_state", 3);
                    refreshSuperPowerView();
                }

            }
            // The alert fires only once the gap since "super_power_finish_time" has passed.
            // Otherwise it is delayed by the rest of the gap.
            if (isTimeDue(previousCheckTime, AppConfig.superPowerAlertTime, now)) {
                long superPowerFinishTime = PrefsHelper.getLong(getActivity(), "super_power_finish_time", 0);
                long currentTimeSuperPower = System.currentTimeMillis();
                long offsetSuperPower = currentTimeSuperPower - superPowerFinishTime;
                if (offsetSuperPower >= AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING.time * 1000) {//超过预设时间后直接更新UI
                    PrefsHelper.putInt(getActivity(), "super_power_view_state", 1);
                    refreshSuperPowerView();
                } else {//预设时间内开启定时器
                    CountDownTimer countDownTimer = new CountDownTimer(AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING.time * 1000 - offsetSuperPower, 3000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() != null) {
                                PrefsHelper.putInt(getActivity(), "super_power_view_state", 1);
                                refreshSuperPowerView();
                            }
                        }
                    };
                    countDownTimer.start();
                }
            }
        }
    }

    /**
     * Whether a configured time of day (HH:mm:ss) fell due in this poll: after the previous poll's
     * time and up to now, across midnight too. With no previous poll, only the current second
     * counts.
     */
    private boolean isTimeDue(String previousCheckTime, String time, String now) {
        // When no configured time is set, the result is now.equals(null), which is false, so the
        // tool never falls due. On the first poll, when there is no previous time, the time only
        // counts if it matches the current second exactly.
        if (time == null || previousCheckTime == null) {
            return now.equals(time);
        }
        // Zero-padded HH:mm:ss strings sort in the same order as the times they hold, so string
        // comparison stands in for time comparison. For example, previous "08:59:58", now
        // "09:00:01" and time "09:00:00" give true. A time equal to previous was already counted
        // in the earlier window.
        if (previousCheckTime.compareTo(now) <= 0) {
            return time.compareTo(previousCheckTime) > 0 && time.compareTo(now) <= 0;
        }
        // A previous time later than now means the window crossed midnight. The time is then due
        // if it is after previous or at or before now. For example, previous "23:59:58", now
        // "00:00:01" and time "23:59:59" give true.
        return time.compareTo(previousCheckTime) > 0 || time.compareTo(now) <= 0;
    }

    /**
     * The six reset methods set their finish flag back to 0. onResume calls each one right after
     * reading that flag, so a flag value of 1 or 2 takes effect on one resume only.
     */
    private void resetCCleanerFinish() {
        PrefsHelper.putInt(getActivity(), "c_cleaner_finish", 0);
    }

    private void resetPhoneCoolFinish() {
        PrefsHelper.putInt(getActivity(), "phone_cool_finish", 0);
    }

    private void resetPhoneSpeedFinish() {
        PrefsHelper.putInt(getActivity(), "phone_speed_finish", 0);
    }

    private void resetPrivacyRisksFinish() {
        PrefsHelper.putInt(getActivity(), "privacy_risks_finish", 0);
    }

    private void resetSuperPowerFinish() {
        PrefsHelper.putInt(getActivity(), "super_power_finish", 0);
    }

    private void resetVirusScanFinish() {
        PrefsHelper.putInt(getActivity(), "virus_scan_finish", 0);
    }

    /**
     * Same five-state layout as the other cards, driven by "c_cleaner_view_state". States 4 and 5
     * share the normal text with the arrow.
     */
    private void refreshCCleanerView() {
        if (getActivity() == null) return;
        int viewState = PrefsHelper.getInt(getActivity(), "c_cleaner_view_state", 0);
        if (viewState == 1) {
            cCleanerIcon.setImageResource(R.drawable.ic_lj_ql_red);
            // trashSize is the random 600 to 799 figure from loadInitialData. onClick passes the
            // same value to the cleaner screen, so the card and the screen agree.
            cCleanerText.setText("发现" + trashSize + "MB垃圾，建议立即清理");
            cCleanerText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
            cCleanerTipLayout.setVisibility(View.VISIBLE);
            cCleanerEnterIcon.setVisibility(View.GONE);
        } else if (viewState == 2) {
            cCleanerIcon.setImageResource(R.drawable.ic_lj_ql_red);
            cCleanerText.setText("发现" + trashSize + "MB垃圾，建议立即清理");
            cCleanerText.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
            cCleanerTipLayout.setVisibility(View.GONE);
            cCleanerEnterIcon.setVisibility(View.VISIBLE);
        } else if (viewState == 3) {
            cCleanerIcon.setImageResource(R.drawable.ic_lj_ql);
            cCleanerText.setText("每天戳一戳，空间会更多");
            cCleanerText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            cCleanerTipLayout.setVisibility(View.VISIBLE);
            cCleanerEnterIcon.setVisibility(View.GONE);
        } else if (viewState == 4 || viewState == 5) {
            cCleanerIcon.setImageResource(R.drawable.ic_lj_ql);
            cCleanerText.setText("每天戳一戳，空间会更多");
            cCleanerText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            cCleanerTipLayout.setVisibility(View.GONE);
            cCleanerEnterIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EventBus delivers this on the main thread, so the countdown's CountDownTimer is created on
     * the UI thread. Only the "start_one_key_down_time" key is handled, and it restarts the full
     * countdown, cancelling any running one. Other keys are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage msg) {
        String key = msg.getKey();
        switch (key) {
            case "start_one_key_down_time":
                startOneKeyCountdown(true);
                break;
        }
    }

    @Override
    public void loadInitialData() {
        // If a one-key boost was used earlier, any remaining countdown is resumed from preferences
        // rather than restarted.
        if (PrefsHelper.getBoolean(getActivity(), "use_one_key_speed", false)) {
            startOneKeyCountdown(false);
        }
        // Clears four of the finish flags to 0, so a flag value left in preferences is not applied
        // by a later onResume. The virus and super-power flags are not cleared here.
        resetPhoneCoolFinish();
        resetCCleanerFinish();
        resetPrivacyRisksFinish();
        resetPhoneSpeedFinish();
        // nextInt(200) returns 0 to 199, so trashSize ranges from 600 to 799 MB.
        trashSize = new Random().nextInt(200) + 600;
        int min = 40;
        int max = 70;
        if (AppConfig.toolConfig != null && AppConfig.toolConfig.TOOL_MOBILE_ACCELERATION != null) {
            if (AppConfig.toolConfig.TOOL_MOBILE_ACCELERATION.max > 0) {
                max = AppConfig.toolConfig.TOOL_MOBILE_ACCELERATION.max;
                min = AppConfig.toolConfig.TOOL_MOBILE_ACCELERATION.min;
            }
        }
        // nextInt's bound is exclusive, so the result lies in [min, max). The defaults give 40 to
        // 69. The config range replaces the defaults only when its max is positive. nextInt throws
        // IllegalArgumentException unless max is greater than min.
        ramUsage = new Random().nextInt(max - min) + min;
        min = 20;
        max = 30;
        if (AppConfig.toolConfig != null && AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING != null) {
            if (AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING.electricityMax > 0) {
                max = AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING.electricityMax;
                min = AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING.electricityMin;
            }
        }
        // The battery figure uses a default range of 20 to 29. Config values replace it when
        // electricityMax is positive, and the same max-greater-than-min requirement holds.
        batteryPercent = new Random().nextInt(max - min) + min;
        min = 1;
        max = 30;
        if (AppConfig.toolConfig != null && AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING != null) {
            if (AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING.useTimeMin > 0) {
                // The use-time config values are divided by 60 with integer division before use.
                // The switch to config values depends on useTimeMin being positive, not
                // useTimeMax. For example, a configured 600 to 1800 gives a range of 10 to 29.
                max = AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING.useTimeMax / 60;
                min = AppConfig.toolConfig.TOOL_SUPER_POWER_SAVING.useTimeMin / 60;
            }
        }
        // The default range of 1 to 29 is used when there is no config. The result is what the
        // super-power screen receives as "power_time".
        powerSavingMinutes = new Random().nextInt(max - min) + min;
        // Polling starts with no delay, so the first checkAllTools runs right after this, with
        // lastCheckTime still null.
        startRefreshTimer();
        // The home-success event goes to both reporting paths. The second call adds the stored
        // "user_uuid", which is null when it has never been saved.
        LogReporter.onEvent(getActivity(), LogInnerType.HOME_SUCCESS);
        ReportHelper.reportWithUser(LogInnerType.HOME_SUCCESS, PrefsHelper.getString(getActivity(), "user_uuid", null));

    }

    @Override
    public void attachPresenter() {
        // Connects the presenter to this view and its model.
        presenter.attachView(this, model);
    }

    @Override
    public void initViews() {
        // Registering here is paired with the unregister in onDestroy. Without it, Event would not
        // receive the one-key restart messages.
        EventBus.getDefault().register(this);
        titleBar = rootView.findViewById(R.id.title_bar);
        netTipText = rootView.findViewById(R.id.tv_net_tip);
        headBgLayout = rootView.findViewById(R.id.ll_head_bg);
        oneKeySpeedText = rootView.findViewById(R.id.tv_one_key_speed);
        // Each clickable view gets its own ActivityClickListener built around this fragment, which
        // ends up in onClick.
        oneKeySpeedText.setOnClickListener(new ActivityClickListener(this));
        phoneCoolingLayout = rootView.findViewById(R.id.rl_phone_cooling);
        phoneCoolingLayout.setOnClickListener(new ActivityClickListener(this));
        superPowerLayout = rootView.findViewById(R.id.rl_super_power);
        superPowerLayout.setOnClickListener(new ActivityClickListener(this));
        cCleanerLayout = rootView.findViewById(R.id.rl_c_cleaner);
        cCleanerLayout.setOnClickListener(new ActivityClickListener(this));
        networkSpeedLayout = rootView.findViewById(R.id.ll_network_speed);
        networkSpeedLayout.setOnClickListener(new ActivityClickListener(this));
        safeCheckLayout = rootView.findViewById(R.id.ll_safe_check);
        safeCheckLayout.setOnClickListener(new ActivityClickListener(this));
        virusScanLayout = rootView.findViewById(R.id.rl_virus_scan);
        virusScanLayout.setOnClickListener(new ActivityClickListener(this));
        privacyRisksLayout = rootView.findViewById(R.id.rl_privacy_risks);
        privacyRisksLayout.setOnClickListener(new ActivityClickListener(this));
        phoneSpeedLayout = rootView.findViewById(R.id.rl_phone_speed);
        phoneSpeedLayout.setOnClickListener(new ActivityClickListener(this));
        aboutLayout = rootView.findViewById(R.id.ll_about);
        aboutLayout.setOnClickListener(new ActivityClickListener(this));
        phoneCoolingIcon = rootView.findViewById(R.id.iv_sj_jw);
        phoneCoolingText = rootView.findViewById(R.id.tv_content_sj_jw);
        phoneCoolingTipLayout = rootView.findViewById(R.id.ll_sj_jw);
        phoneCoolingEnterIcon = rootView.findViewById(R.id.iv_enter_sj_jw);
        cCleanerIcon = rootView.findViewById(R.id.iv_lj_ql);
        cCleanerText = rootView.findViewById(R.id.tv_content_c_cleaner);
        cCleanerTipLayout = rootView.findViewById(R.id.ll_c_cleaner);
        cCleanerEnterIcon = rootView.findViewById(R.id.iv_enter_c_cleaner);
        privacyRisksTipLayout = rootView.findViewById(R.id.ll_privacy_risks);
        privacyRisksEnterIcon = rootView.findViewById(R.id.iv_enter_privacy_risks);
        phoneSpeedIcon = rootView.findViewById(R.id.iv_sj_js);
        phoneSpeedText = rootView.findViewById(R.id.tv_content_sj_js);
        phoneSpeedTipLayout = rootView.findViewById(R.id.ll_sj_js);
        phoneSpeedEnterIcon = rootView.findViewById(R.id.iv_enter_sj_js);
        virusScanIcon = rootView.findViewById(R.id.iv_bd_cs);
        virusScanText = rootView.findViewById(R.id.tv_bd_cs);
        virusScanTipLayout = rootView.findViewById(R.id.ll_bd_cs);
        virusScanEnterIcon = rootView.findViewById(R.id.iv_enter_bd_cs);
        superPowerIcon = rootView.findViewById(R.id.iv_sd);
        superPowerText = rootView.findViewById(R.id.tv_content_sd);
        superPowerTipLayout = rootView.findViewById(R.id.ll_sd);
        superPowerEnterIcon = rootView.findViewById(R.id.iv_enter_sd);
    }

    @Override
    public void onClick(View view) {
        // The "entered from outside the app" flag is cleared before any tool screen starts, so a
        // screen opened from home sees false.
        PrefsHelper.putBoolean(view.getContext(), "enter_activity_from_out_app", false);
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.ll_about:
                LogReporter.onEventWithSource(view.getContext(), LogInnerType.BTN_ABOUT, AppConfig.eventSource);
                ReportHelper.report(LogInnerType.BTN_ABOUT);
                startActivity(AboutActivity.class);
                break;
            case R.id.ll_network_speed:
                LogReporter.onEventWithSource(view.getContext(), LogInnerType.BTN_WLCS, AppConfig.eventSource);
                ReportHelper.report(LogInnerType.BTN_WLCS);
                startActivity(NetworkSpeedActivity.class);
                break;
            case R.id.ll_safe_check:
                LogReporter.onEventWithSource(view.getContext(), LogInnerType.BTN_AQJC, AppConfig.eventSource);
                ReportHelper.report(LogInnerType.BTN_AQJC);
                startActivity(SafeCheckActivity.class);
                break;
            case R.id.rl_c_cleaner:
                LogReporter.onEventWithSource(view.getContext(), LogInnerType.BTN_LJQL, AppConfig.eventSource);
                ReportHelper.report(LogInnerType.BTN_LJQL);
                // Only the cleaner, speed and super-power screens receive a bundle value:
                // trashSize as "trash", ramUsage as "ram" and powerSavingMinutes as "power_time".
                // This keeps each screen's figure equal to the one shown on its card.
                bundle.putInt("trash", trashSize);
                startActivity(CCleanerActivity.class, bundle);
                break;
            case R.id.rl_phone_cooling:
                LogReporter.onEventWithSource(view.getContext(), LogInnerType.BTN_SJJW, AppConfig.eventSource);
                ReportHelper.report(LogInnerType.BTN_SJJW);
                startActivity(PhoneCoolingActivity.class);
                break;
            case R.id.rl_phone_speed:
                LogReporter.onEventWithSource(view.getContext(), LogInnerType.BTN_SJJS, AppConfig.eventSource);
                ReportHelper.report(LogInnerType.BTN_SJJS);
                bundle.putInt("ram", ramUsage);
                startActivity(PhoneSpeedActivity.class, bundle);
                break;
            case R.id.rl_privacy_risks:
                LogReporter.onEventWithSource(view.getContext(), LogInnerType.BTN_FXJC, AppConfig.eventSource);
                ReportHelper.report(LogInnerType.BTN_FXJC);
                startActivity(PrivacyRisksActivity.class);
                break;
            case R.id.rl_super_power:
                LogReporter.onEventWithSource(view.getContext(), LogInnerType.BTN_CQSD, AppConfig.eventSource);
                ReportHelper.report(LogInnerType.BTN_CQSD);
                bundle.putInt("power_time", powerSavingMinutes);
                startActivity(SuperPowerActivity.class, bundle);
                break;
            case R.id.rl_virus_scan:
                LogReporter.onEventWithSource(view.getContext(), LogInnerType.BTN_BDCS, AppConfig.eventSource);
                ReportHelper.report(LogInnerType.BTN_BDCS);
                startActivity(VirusScanActivity.class);
                break;
            case R.id.tv_one_key_speed:
                LogReporter.onEventWithSource(view.getContext(), LogInnerType.BTN_YJJS, AppConfig.eventSource);
                ReportHelper.report(LogInnerType.BTN_YJJS);
                // The full countdown is restarted before the boost screen opens, so the stored
                // remainder is fresh when onResume runs on return.
                startOneKeyCountdown(true);
                startActivity(OneKeySpeedActivity.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering balances the register call in initViews. Cancelling refreshTimer stops
        // further polls, but countdowns already started keep their own getActivity() checks.
        EventBus.getDefault().unregister(this);
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The header shows the green "speed improved" look only when a boost was used and time
        // remains. The remainder uses the same stored-remainder-minus-elapsed formula as
        // startOneKeyCountdown.
        if (!PrefsHelper.getBoolean(getActivity(), "use_one_key_speed", false)) {
            titleBar.setBackgroundResource(R.drawable.title_background_orange);
            netTipText.setText("当前网络速度待提升");
            oneKeySpeedText.setTextColor(getActivity().getResources().getColor(R.color.color_F07C38));
            headBgLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_radius_0dp_f07c38_ff955e));
        } else {
            long timeOneKeySpeed = PrefsHelper.getLong(getActivity(), "time_one_key_speed", 0);
            long currentTimeMillis = System.currentTimeMillis();
            long timeRestOneKeySpeed = PrefsHelper.getLong(getActivity(), "time_rest_one_key_speed", 0);
            // For example, a remainder of 10000 ms saved 12000 ms ago gives -2000, so the header
            // shows the orange look.
            long restTime = timeRestOneKeySpeed - (currentTimeMillis - timeOneKeySpeed);
            if (restTime > 0) {
                titleBar.setBackgroundResource(R.drawable.title_background_green);
                netTipText.setText("网络速度已提升");
                oneKeySpeedText.setTextColor(getActivity().getResources().getColor(R.color.color_0BAC79));
                headBgLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_radius_0dp_oba473_obaf7c));
            } else {
                titleBar.setBackgroundResource(R.drawable.title_background_orange);
                netTipText.setText("当前网络速度待提升");
                oneKeySpeedText.setTextColor(getActivity().getResources().getColor(R.color.color_F07C38));
                headBgLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_radius_0dp_f07c38_ff955e));
            }
        }

        // A cooling finish flag of 1 starts the timed state 5 and records when it began. A flag of
        // 2 sets the red state with the arrow. Any other value leaves the stored state alone.
        int startAppType = PrefsHelper.getInt(getActivity(), "phone_cool_finish", 0);
        if (startAppType == 1) {
            PrefsHelper.putInt(getActivity(), "phone_cool_view_state", 5);
            PrefsHelper.putLong(getActivity(), "phone_cool_view_state_five_time", System.currentTimeMillis());
        } else if (startAppType == 2) {
            PrefsHelper.putInt(getActivity(), "phone_cool_view_state", 2);
        }
        // The flag is cleared right after it is read, so the same flag is not applied again on the
        // next resume.
        resetPhoneCoolFinish();
        String timeStartApp = PrefsHelper.getString(getActivity(), "time_start_app", "");
        // "time_start_app" is written only at the end of onResume, so all six daily checks in one
        // call see the same value. On the first resume of a new day, or the very first one, they
        // override the per-tool states. For cooling, that means the red alert state 1.
        if (TextUtils.isEmpty(timeStartApp) || !timeStartApp.equals(TimeUtils.getCurrentDate())) {
            PrefsHelper.putInt(getActivity(), "phone_cool_view_state", 1);
        }
        refreshPhoneCoolingView();

        // For the cleaner, a flag of 2 keeps the red look, state 2, only if the card was already
        // red, and otherwise moves it to state 4.
        startAppType = PrefsHelper.getInt(getActivity(), "c_cleaner_finish", 0);
        if (startAppType == 1) {
            PrefsHelper.putInt(getActivity(), "c_cleaner_view_state", 5);
            PrefsHelper.putLong(getActivity(), "c_cleaner_view_state_five_time", System.currentTimeMillis());
        } else if (startAppType == 2) {
            int cCleanerViewState = PrefsHelper.getInt(getActivity(), "c_cleaner_view_state", 0);
            if (cCleanerViewState == 1 || cCleanerViewState == 2) {
                PrefsHelper.putInt(getActivity(), "c_cleaner_view_state", 2);
            } else {
                PrefsHelper.putInt(getActivity(), "c_cleaner_view_state", 4);
            }
        }
        resetCCleanerFinish();
        timeStartApp = PrefsHelper.getString(getActivity(), "time_start_app", "");
        if (TextUtils.isEmpty(timeStartApp) || !timeStartApp.equals(TimeUtils.getCurrentDate())) {
            // The daily override for the cleaner is the normal tip state 3.
            PrefsHelper.putInt(getActivity(), "c_cleaner_view_state", 3);
        }
        refreshCCleanerView();

        // For privacy, either flag value moves the card to its arrow state 2.
        startAppType = PrefsHelper.getInt(getActivity(), "privacy_risks_finish", 0);
        if (startAppType == 1 || startAppType == 2) {
            PrefsHelper.putInt(getActivity(), "privacy_risks_view_state", 2);
        }
        resetPrivacyRisksFinish();
        timeStartApp = PrefsHelper.getString(getActivity(), "time_start_app", "");
        if (TextUtils.isEmpty(timeStartApp) || !timeStartApp.equals(TimeUtils.getCurrentDate())) {
            PrefsHelper.putInt(getActivity(), "privacy_risks_view_state", 1);
            // On a new day, privacy is reset to the alert state 1 and its finish time is dropped,
            // so the next due check applies the alert without waiting for the gap.
            PrefsHelper.remove(getActivity(), "privacy_risks_finish_time");
        }
        refreshPrivacyRisksView();

        // Speed follows the cooling pattern. A flag of 1 starts a timed state 5, a flag of 2 sets
        // state 2, and a new day forces state 1.
        startAppType = PrefsHelper.getInt(getActivity(), "phone_speed_finish", 0);
        if (startAppType == 1) {
            PrefsHelper.putInt(getActivity(), "phone_speed_view_state", 5);
            PrefsHelper.putLong(getActivity(), "phone_speed_view_state_five_time", System.currentTimeMillis());
        } else if (startAppType == 2) {
            PrefsHelper.putInt(getActivity(), "phone_speed_view_state", 2);
        }
        resetPhoneSpeedFinish();
        timeStartApp = PrefsHelper.getString(getActivity(), "time_start_app", "");
        if (TextUtils.isEmpty(timeStartApp) || !timeStartApp.equals(TimeUtils.getCurrentDate())) {
            PrefsHelper.putInt(getActivity(), "phone_speed_view_state", 1);
        }
        refreshPhoneSpeedView();

        // Virus has no state 5. A flag of 1 goes straight to state 4, and a flag of 2 keeps the
        // card red only if it was already red. A new day forces state 3 and clears the finish
        // time.
        startAppType = PrefsHelper.getInt(getActivity(), "virus_scan_finish", 0);
        if (startAppType == 1) {
            PrefsHelper.putInt(getActivity(), "virus_scan_view_state", 4);
        } else if (startAppType == 2) {
            int virusViewState = PrefsHelper.getInt(getActivity(), "virus_scan_view_state", 0);
            if (virusViewState == 1 || virusViewState == 2) {
                PrefsHelper.putInt(getActivity(), "virus_scan_view_state", 2);
            } else {
                PrefsHelper.putInt(getActivity(), "virus_scan_view_state", 4);
            }
        }
        resetVirusScanFinish();
        timeStartApp = PrefsHelper.getString(getActivity(), "time_start_app", "");
        if (TextUtils.isEmpty(timeStartApp) || !timeStartApp.equals(TimeUtils.getCurrentDate())) {
            PrefsHelper.putInt(getActivity(), "virus_scan_view_state", 3);
            PrefsHelper.remove(getActivity(), "virus_scan_finish_time");
        }
        refreshVirusScanView();

        // Super power combines the two patterns. A flag of 1 starts a timed state 5, a flag of 2
        // sets state 2 or 4 depending on whether the card was red, and a new day forces state 3.
        startAppType = PrefsHelper.getInt(getActivity(), "super_power_finish", 0);
        if (startAppType == 1) {
            PrefsHelper.putInt(getActivity(), "super_power_view_state", 5);
            PrefsHelper.putLong(getActivity(), "super_power_view_state_five_time", System.currentTimeMillis());
        } else if (startAppType == 2) {
            int superPowerViewState = PrefsHelper.getInt(getActivity(), "super_power_view_state", 0);
            if (superPowerViewState == 1 || superPowerViewState == 2) {
                PrefsHelper.putInt(getActivity(), "super_power_view_state", 2);
            } else {
                PrefsHelper.putInt(getActivity(), "super_power_view_state", 4);
            }
        }
        resetSuperPowerFinish();
        timeStartApp = PrefsHelper.getString(getActivity(), "time_start_app", "");
        if (TextUtils.isEmpty(timeStartApp) || !timeStartApp.equals(TimeUtils.getCurrentDate())) {
            PrefsHelper.putInt(getActivity(), "super_power_view_state", 3);
        }
        // Today's date is stored only after every card has made its daily check, so later resumes
        // on the same day skip all six overrides.
        PrefsHelper.putString(getActivity(), "time_start_app", TimeUtils.getCurrentDate());
        refreshSuperPowerView();
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every view ID looked up in initViews, since each lookup's result
        // is used without a null check.
        return R.layout.framents_home;
    }
}
