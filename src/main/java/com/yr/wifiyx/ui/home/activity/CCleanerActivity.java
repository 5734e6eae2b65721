/*
 * The target is the trash intent extra; without that extra, the count stays at 0MB.
 */
package com.yr.wifiyx.ui.home.activity;

/**
 * 垃圾清理：清理首页传入的 trash（MB）
 */
public class CCleanerActivity extends BaseToolActivity {

    public CCleanerActivity() {
        super("c_cleaner_finish", "MB", "已清理%dMB垃圾");
    }

    @Override
    protected int getTarget() {
        return getIntent().getIntExtra("trash", 0);
    }
}
