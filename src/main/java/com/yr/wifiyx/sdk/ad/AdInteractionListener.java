/*
 * Callbacks for an ad's show, click and close, each receiving its AdInfo.
 */
package com.yr.wifiyx.sdk.ad;

import common.sdk.ads.api.AdInfo;

public interface AdInteractionListener {

    void onAdShow(AdInfo adInfo);

    void onAdClick(AdInfo adInfo);

    void onAdClose(AdInfo adInfo);
}
