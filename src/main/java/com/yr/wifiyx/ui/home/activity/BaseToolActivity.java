/*
 * Subclasses pass their preference key, unit and result text to the constructor and may override
 * getTarget. onCreate runs initPage, whose initData starts a 3 s CountDownTimer ticking every 100
 * ms. onDestroy cancels the timer, so a page closed early never writes the finished flag or time.
 */
package com.yr.wifiyx.ui.home.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.enjoy.clean.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.util.PrefsHelper;

/**
 * 垃圾清理、手机降温、病毒查杀共用的页面：打开时完成标记记为 2，计数到目标后记为 1 并记下完成时间，显示结果
 */
public abstract class BaseToolActivity extends BaseActivity {

    private static final long RUN_TIME = 3000;

    /**
     * 完成标记的 key，完成时间记在其后加 "_time" 的 key
     */
    private final String finishKey;
    private final String unit;
    /**
     * 结果文字，%d 处为计数的终点
     */
    private final String resultFormat;
    private CountDownTimer countDownTimer;

    protected BaseToolActivity(String finishKey, String unit, String resultFormat) {
        this.finishKey = finishKey;
        this.unit = unit;
        this.resultFormat = resultFormat;
    }

    /**
     * 计数的终点
     */
    protected int getTarget() {
        return 100;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tool;
    }

    @Override
    public void initData() {
        TextView numText = findViewById(R.id.tv_num);
        TextView contentText = findViewById(R.id.tv_content);
        int target = getTarget();
        numText.setText(0 + unit);
        // Written before counting starts, so leaving before the timer ends leaves 2 in place.
        PrefsHelper.putInt(this, finishKey, 2);
        countDownTimer = new CountDownTimer(RUN_TIME, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is target times the elapsed share, in long arithmetic that truncates;
                // for example, target 100 with 1200 ms left gives 100 * 1800 / 3000 = 60.
                numText.setText(target * (RUN_TIME - millisUntilFinished) / RUN_TIME + unit);
            }

            @Override
            public void onFinish() {
                // Set explicitly because CountDownTimer may skip its last tick before onFinish.
                numText.setText(target + unit);
                PrefsHelper.putInt(BaseToolActivity.this, finishKey, 1);
                PrefsHelper.putLong(BaseToolActivity.this, finishKey + "_time", System.currentTimeMillis());
                contentText.setText(String.format(resultFormat, target));
                contentText.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }
}
