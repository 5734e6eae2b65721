/*
 * A horizontal bar built in code, holding a white back label padded by 12 dp and a white 18 sp
 * title. The title is read once from the activity at construction, so later title changes are not
 * shown. Outside an activity, the title stays empty and back only runs the listener.
 */
package com.yr.wifiyx.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回，中间为页面标题（Activity 的 label）。点返回先回调监听，再关闭页面
 */
public class CommonTitleBar extends LinearLayout {

    public interface OnBackListener {
        void onBack(View v);
    }

    private OnBackListener backListener;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView backView = new TextView(context);
        backView.setText("返回");
        backView.setTextColor(Color.WHITE);
        // 12 dp converted to pixels for this display; for example, 36 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        backView.setPadding(padding, padding, padding, padding);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, back just finishes the activity.
                if (backListener != null) {
                    backListener.onBack(v);
                }
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(backView);
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        if (context instanceof Activity) {
            titleView.setText(((Activity) context).getTitle());
        }
        addView(titleView);
    }

    /**
     * Replaces any earlier listener; passing null removes it.
     */
    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }
}
