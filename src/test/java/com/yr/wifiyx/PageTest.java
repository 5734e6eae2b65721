package com.yr.wifiyx;

import android.app.Activity;
import android.content.Intent;

import com.yr.wifiyx.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A test of one page: opens it as the manifest declares it and destroys it after the test, so that
 * its EventBus registration ends with it.
 */
abstract class PageTest<T extends Activity> {

    private final Class<T> type;
    protected ActivityController<T> controller;
    protected T page;

    PageTest(Class<T> type) {
        this.type = type;
    }

    @Before
    public void useDeviceFrames() {
        TestSupport.deviceFrames();
    }

    @After
    public void closePage() {
        if (!page.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected void open(Intent intent) {
        controller = Robolectric.buildActivity(type, intent).setup();
        page = controller.get();
    }

    protected void open(boolean online, String networkType) {
        AppConfig.networkAvailable = online;
        AppConfig.networkType = networkType;
        open(null);
    }
}
