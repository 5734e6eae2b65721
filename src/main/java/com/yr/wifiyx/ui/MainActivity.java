/*
 * Adds HomeFragment only on a fresh start; after recreation the FragmentManager restores it, so
 * adding again would stack a duplicate.
 */
package com.yr.wifiyx.ui;

import android.app.Activity;
import android.os.Bundle;

import app.home.ui.HomeFragment;

/**
 * 启动页：显示首页
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
        }
    }
}
