/*
 * Callbacks a BannerAds reports through; RectAds and NativeBannerAds adapt them to their own
 * listeners.
 */
package com.common.android.ads.listener;

import com.common.android.ads.AdsErrorCode;

public interface BannerAdsListener {
    public void onBannerLoaded();

    public void onBannerFailed(AdsErrorCode errorCode);

    public void onBannerClicked();

    public void onBannerExpanded();

    public void onBannerCollapsed();
}
