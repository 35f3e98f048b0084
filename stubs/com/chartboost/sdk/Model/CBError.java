/*
 * Stand-in for the Chartboost SDK's load errors (an ad service, not rebuilt here): the three that
 * CrosspromoAds maps, and the one the stand-in reports when no app id or signature was given.
 */
package com.chartboost.sdk.Model;

public class CBError {

    public enum CBImpressionError {
        NO_AD_FOUND,
        INTERNET_UNAVAILABLE,
        INVALID_RESPONSE,
        MISSING_APP_ID
    }
}
