/*
 * Plain static fields shared across the app, readable and writable from anywhere with no
 * synchronisation. App sets toolConfig, networkAvailable and networkType; the rest hold defaults
 * that other code may overwrite at runtime.
 */
package com.yr.wifiyx.config;

import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;

/**
 * 全局配置：工具配置、网络状态、上报来源，以及首页卡片按时间切换状态的时刻与间隔
 */
public class AppConfig {

    /**
     * 工具配置，App 启动时从 res/raw 读入
     */
    public static ToolConfigNewBean toolConfig;
    /**
     * 当前网络类型：WiFi 时为 "WiFi"，移动网络为 "2G" … "5G"
     */
    public static String networkType = "";
    /**
     * 当前是否有可用网络
     */
    public static boolean networkAvailable;
    /**
     * 上报来源
     */
    public static String eventSource = "home";

    // 首页卡片切换状态的时刻（HH:mm:ss）
    public static String phoneCoolNormalTime = "08:00:00";
    public static String phoneCoolAlertTime = "20:00:00";
    public static String cleanerAlertTime = "12:00:00";
    public static String cleanerNormalTime = "09:00:00";
    public static String privacyRisksAlertTime = "19:00:00";
    public static String phoneSpeedNormalTime = "10:00:00";
    public static String virusScanAlertTime = "21:00:00";
    public static String virusScanNormalTime = "07:00:00";
    public static String superPowerAlertTime = "18:00:00";

    // 间隔（毫秒）
    public static long privacyRisksInterval = 10 * 60 * 1000;
    /**
     * 10 * 60 * 1000 is 600 000 ms, ten minutes; the int product stays far inside int range before
     * widening to long.
     */
    public static long virusScanInterval = 10 * 60 * 1000;
}
