/*
 * Stand-in for the MoPub SDK's error codes (an ad service, not rebuilt here): the codes that
 * BannerAds and InterstitialAds switch on, and the one these stand-ins report for a missing ad unit.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    CANCELLED,
    ADAPTER_NOT_FOUND,
    NETWORK_INVALID_STATE,
    NETWORK_NO_FILL,
    NETWORK_TIMEOUT,
    SERVER_ERROR,
    UNSPECIFIED,
    VIDEO_CACHE_ERROR,
    VIDEO_DOWNLOAD_ERROR,
    VIDEO_NOT_AVAILABLE,
    VIDEO_PLAYBACK_ERROR,
    MISSING_AD_UNIT_ID
}
