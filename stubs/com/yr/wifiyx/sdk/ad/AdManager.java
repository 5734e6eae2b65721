/*
 * Stand-in for the ad service: there is no ad network behind it. Nothing is ever cached, every
 * preload ends in onLoadFailed once its request times out, and so nothing is ever shown.
 */
package com.yr.wifiyx.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.yr.wifiyx.widget.logreport.LogAdType;

import common.sdk.ads.api.AdError;

public class AdManager {

    private static final String TAG = "AdManager";
    /**
     * A request with no network answering fails after this many milliseconds.
     */
    private static final long LOAD_TIMEOUT_MS = 3000;

    public static boolean isCached(String slot) {
        return false;
    }

    public static void preloadVideoAd(Context context, LogAdType type, AdListener listener) {
        Log.i(TAG, "preload video " + type);
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onLoadFailed(new AdError()), LOAD_TIMEOUT_MS);
    }

    public static void showVideoAd(Context context, LogAdType type, AdShowListener listener) {
        Log.i(TAG, "no video to show " + type);
    }

    public static void preloadContainerAd(Context context, LogAdType type, AdLoadCallback callback) {
        Log.i(TAG, "preload container " + type);
        new Handler(Looper.getMainLooper()).postDelayed(() -> callback.onLoadFailed(new AdError()), LOAD_TIMEOUT_MS);
    }

    public static void showContainerAd(Context context, ViewGroup container, LogAdType type, AdInteractionListener listener) {
        Log.i(TAG, "no container ad to show " + type);
    }
}
