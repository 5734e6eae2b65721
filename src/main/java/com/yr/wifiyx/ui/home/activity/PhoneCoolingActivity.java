package com.yr.wifiyx.ui.home.activity;

/**
 * 手机降温
 */
public class PhoneCoolingActivity extends BaseToolActivity {

    @Override
    protected String getFinishKey() {
        return "phone_cool_finish";
    }

    @Override
    protected int getTarget() {
        return 100;
    }

    @Override
    protected String formatCount(int count) {
        return count + "%";
    }

    @Override
    protected String getResultText(int target) {
        return "降温完成，手机温度已降低";
    }
}
