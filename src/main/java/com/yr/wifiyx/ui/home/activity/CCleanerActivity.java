package com.yr.wifiyx.ui.home.activity;

/**
 * 垃圾清理：清理首页传入的 trash（MB）
 */
public class CCleanerActivity extends BaseToolActivity {

    @Override
    protected String getFinishKey() {
        return "c_cleaner_finish";
    }

    @Override
    protected int getTarget() {
        return getIntent().getIntExtra("trash", 0);
    }

    @Override
    protected String formatCount(int count) {
        return count + "MB";
    }

    @Override
    protected String getResultText(int target) {
        return "已清理" + target + "MB垃圾";
    }
}
