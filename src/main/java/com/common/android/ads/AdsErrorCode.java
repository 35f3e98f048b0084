/*
 * Gives every ad listener one set of load and show failure codes, so a listener handles the same
 * values whichever network failed.
 */
package com.common.android.ads;

/**
 * The ad errors reported to listeners. BannerAds and InterstitialAds map each MoPub code to the
 * one of the same name; CrosspromoAds maps the Chartboost errors onto these.
 */
public enum AdsErrorCode {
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
    VIDEO_PLAYBACK_ERROR
}
