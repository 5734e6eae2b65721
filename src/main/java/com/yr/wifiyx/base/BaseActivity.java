package com.yr.wifiyx.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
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
