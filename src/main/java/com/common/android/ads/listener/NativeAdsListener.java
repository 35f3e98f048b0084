/*
 * Receives a NativeBannerAds' events, each forwarded from the matching BannerAds banner callback.
 */
package com.common.android.ads.listener;

import com.common.android.ads.AdsErrorCode;

public interface NativeAdsListener {
    public void onNativeLoaded();

    public void onNativeFailed(AdsErrorCode errorCode);

    public void onNativeClicked();

    public void onNativeExpanded();

    public void onNativeCollapsed();
}
