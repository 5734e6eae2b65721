/*
 * Gson target for the bundled tool configuration. Field names must match the JSON keys exactly,
 * including the upper-case group names. A key missing from the JSON leaves its group null or its
 * int at 0.
 */
package com.yr.wifiyx.ui.outapp.bean;

/**
 * 工具配置，时间单位为秒
 */
public class ToolConfigNewBean {

    public ToolOneKeyAccelerationBean TOOL_ONE_KEY_ACCELERATION;
    public ToolMobileAccelerationBean TOOL_MOBILE_ACCELERATION;
    public ToolMobilePhoneCoolingBean TOOL_MOBILE_PHONE_COOLING;
    public ToolGarbageCleanTimeBean TOOL_GARBAGE_CLEAN_TIME;
    public ToolSuperPowerSavingBean TOOL_SUPER_POWER_SAVING;

    /**
     * 一键加速：倒计时时长，加速百分比范围
     */
    public static class ToolOneKeyAccelerationBean {
        /**
         * AppTest expects the bundled value 600, read as seconds, so callers multiply by 1000 for
         * milliseconds, as HomeScreenTest does.
         */
        public int time;
        public int min;
        public int max;
    }

    /**
     * 手机加速：冷却时长，内存占用百分比范围
     */
    public static class ToolMobileAccelerationBean {
        public int time;
        public int min;
        public int max;
    }

    /**
     * 手机降温：冷却时长
     */
    public static class ToolMobilePhoneCoolingBean {
        public int time;
    }

    /**
     * 垃圾清理：冷却时长
     */
    public static class ToolGarbageCleanTimeBean {
        public int time;
    }

    /**
     * 超强省电：冷却时长，省电百分比范围，可延长使用时间范围（秒）
     */
    public static class ToolSuperPowerSavingBean {
        public int time;
        public int electricityMin;
        public int electricityMax;
        public int useTimeMin;
        public int useTimeMax;
    }
}
