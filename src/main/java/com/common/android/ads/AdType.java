/*
 * Lists the six ad kinds, numbered by position from banner at 0 to native at 5.
 */
package com.common.android.ads;

/**
 * Unity receives ordinal(), and UnityAdsManager.getAdType maps 0..5 in this order, so the order
 * must not change.
 */
public enum AdType {
    AdTypeBannerAds,
    AdTypeRectAds,
    AdTypeInterstitialAds,
    AdTypeCrosspromoAds,
    AdTypeRewardedAds,
    AdTypeNativeAds
}
