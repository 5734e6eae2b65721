package com.yr.wifiyx.ui.home.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.enjoy.clean.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.util.PrefsHelper;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

/**
 * 垃圾清理、手机降温、病毒查杀共用的页面：打开时完成标记记为 2，计数到目标后记为 1 并记下完成时间，显示结果
 */
public abstract class BaseToolActivity extends BaseActivity {

    private static final long RUN_TIME = 3000;

    private CountDownTimer countDownTimer;

    /**
     * 完成标记的 key，完成时间记在其后加 "_time" 的 key
     */
    protected abstract String getFinishKey();

    /**
     * 计数的终点
     */
    protected abstract int getTarget();

    protected abstract String formatCount(int count);

    protected abstract String getResultText(int target);

    @Override
    public int getLayoutId() {
        return R.layout.activity_tool;
    }

    @Override
    public void initTitleBar() {
        CommonTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
    }

    @Override
    public void initData() {
        TextView numText = findViewById(R.id.tv_num);
        TextView contentText = findViewById(R.id.tv_content);
        int target = getTarget();
        numText.setText(formatCount(0));
        PrefsHelper.putInt(this, getFinishKey(), 2);
        countDownTimer = new CountDownTimer(RUN_TIME, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                numText.setText(formatCount((int) (target * (RUN_TIME - millisUntilFinished) / RUN_TIME)));
            }

            @Override
            public void onFinish() {
                numText.setText(formatCount(target));
                PrefsHelper.putInt(BaseToolActivity.this, getFinishKey(), 1);
                PrefsHelper.putLong(BaseToolActivity.this, getFinishKey() + "_time", System.currentTimeMillis());
                contentText.setText(getResultText(target));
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
