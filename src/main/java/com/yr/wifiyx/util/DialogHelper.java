/*
 * Builds, shows and sizes a Dialog in one call and returns it to the caller.
 */
package com.yr.wifiyx.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

public class DialogHelper {

    /**
     * 用给定布局创建弹框并显示。宽为屏幕宽的 widthRatio，高为屏幕高的 heightRatio（为 0 时自适应内容）
     */
    public static Dialog createDialog(Context context, int layoutId, float widthRatio, float heightRatio, int gravity) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layoutId);
        dialog.show();
        Window window = dialog.getWindow();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Sizing happens after show(). For example, widthRatio 0.8 on a 1080 px wide screen gives
        // 864 px; a heightRatio of 0 or below gives WRAP_CONTENT.
        int height = heightRatio > 0 ? (int) (metrics.heightPixels * heightRatio) : ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setLayout((int) (metrics.widthPixels * widthRatio), height);
        window.setGravity(gravity);
        return dialog;
    }
}
