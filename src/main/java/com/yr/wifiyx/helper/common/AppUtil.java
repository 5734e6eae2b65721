/*
 * Starts MainActivity from the given activity only when the stored enter_activity_from_out_app
 * flag is true; it does not clear the flag.
 */
package com.yr.wifiyx.helper.common;

import android.app.Activity;
import android.content.Intent;

import com.yr.wifiyx.ui.MainActivity;
import com.yr.wifiyx.util.PrefsHelper;

public class AppUtil {

    /**
     * 工具页返回时调用：从应用外进入的页面返回时打开主界面
     */
    public static void onPageBack(Activity activity) {
        if (PrefsHelper.getBoolean(activity, "enter_activity_from_out_app", false)) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
    }
}
