/*
 * Adds no behaviour of its own: each click goes straight to the wrapped listener, which must not
 * be null.
 */
package com.yr.wifiyx.util;

import android.view.View;

/**
 * 点击监听：把每次点击交给构造时传入的监听
 */
public class ActivityClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;

    public ActivityClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }
}
