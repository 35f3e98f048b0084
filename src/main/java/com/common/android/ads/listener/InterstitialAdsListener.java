/*
 * Callbacks an InterstitialAds reports through; RewardedAds implements them to relay every event,
 * so renaming a method here means changing that adapter too.
 */
package com.common.android.ads.listener;

import com.common.android.ads.AdsErrorCode;

/**
 * Spelled as its callers spell it: onInterstitiaExpanded and onInterstitiaCollapsed.
 */
public interface InterstitialAdsListener {
    public void onInterstitialLoaded();

    public void onInterstitialFailed(AdsErrorCode errorCode);

    public void onInterstitialClicked();

    public void onInterstitiaExpanded();

    public void onInterstitiaCollapsed();
}
