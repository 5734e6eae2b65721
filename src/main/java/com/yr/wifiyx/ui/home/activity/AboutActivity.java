/*
 * Reuses the tool page layout, putting the app label in tv_num and a version line in tv_content,
 * which it then makes visible. onCreate calls initPage, which reaches initView through
 * BaseActivity's fixed sequence.
 */
package com.yr.wifiyx.ui.home.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.enjoy.clean.app.R;
import com.yr.wifiyx.base.BaseActivity;

/**
 * 关于我们：应用名称与版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_tool;
    }

    @Override
    public void initView() {
        TextView nameText = findViewById(R.id.tv_num);
        TextView versionText = findViewById(R.id.tv_content);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            nameText.setText(info.applicationInfo.loadLabel(getPackageManager()));
            versionText.setText("版本 " + info.versionName);
            versionText.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the exception is thrown before any setText, so both
            // views keep their layout text and the version view keeps its layout visibility.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }
}
