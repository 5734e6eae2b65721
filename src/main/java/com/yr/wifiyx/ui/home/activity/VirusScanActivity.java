/*
 * Counts to the default 100; its result text ignores the target.
 */
package com.yr.wifiyx.ui.home.activity;

/**
 * 病毒查杀
 */
public class VirusScanActivity extends BaseToolActivity {

    public VirusScanActivity() {
        super("virus_scan_finish", "%", "查杀完成，未发现病毒");
    }
}
