/*
 * The result text has no %d, so String.format ignores the target.
 */
package com.yr.wifiyx.ui.home.activity;

/**
 * 手机降温
 */
public class PhoneCoolingActivity extends BaseToolActivity {

    public PhoneCoolingActivity() {
        super("phone_cool_finish", "%", "降温完成，手机温度已降低");
    }
}
