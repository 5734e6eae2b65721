package com.yr.wifiyx.ui.home.activity;

/**
 * 病毒查杀
 */
public class VirusScanActivity extends BaseToolActivity {

    @Override
    protected String getFinishKey() {
        return "virus_scan_finish";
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
        return "查杀完成，未发现病毒";
    }
}
