/*
 * Receives a RectAds' events, each forwarded from the matching BannerAds banner callback.
 */
package com.common.android.ads.listener;

import com.common.android.ads.AdsErrorCode;

public interface RectAdsListener {
    public void onRectLoaded();

    public void onRectFailed(AdsErrorCode errorCode);

    public void onRectClicked();

    public void onRectExpanded();

    public void onRectCollapsed();
}
