package com.yr.wifiyx.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class BaseActivity extends Activity {

    protected Context mContext;
    /**
     * Runs a page's 2 s reveal of its ad-loading tip; hideAdLoadTip and onDestroy drop it.
     */
    protected final Handler adLoadTipHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adLoadTipHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Hides the ad-loading tip and drops its pending 2 s reveal, so an ad callback that comes
     * first keeps the tip hidden.
     */
    protected void hideAdLoadTip(View adLoadTip) {
        adLoadTipHandler.removeCallbacksAndMessages(null);
        adLoadTip.setVisibility(View.GONE);
    }

    /**
     * 设置布局，再依次初始化标题栏、控件、监听、数据，最后上报页面加载
     */
    public void initPage() {
        setContentView(getLayoutId());
        initTitleBar();
        initView();
        initListener();
        initData();
        reportPageLoad();
    }

    public abstract int getLayoutId();

    public void initTitleBar() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    public void reportPageLoad() {
    }
}
