/*
 * The same two load outcomes as AdListener, under a separate callback type.
 */
package com.yr.wifiyx.sdk.ad;

import common.sdk.ads.api.AdError;

public interface AdLoadCallback {

    void onLoadFailed(AdError adError);

    void onLoaded();
}
