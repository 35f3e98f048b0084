/*
 * Callback contract through which an ad manager reports, per AdType, loads, failures with an error
 * code, clicks, expand and collapse, and rewards earned.
 */
package com.common.android.ads.listener;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;

public interface AdsManagerListener
{
    public void onAdsLoaded(AdType adType);

    public void onAdsFailed(AdType adType, AdsErrorCode errorCode);

    public void onAdsClicked(AdType adType);

    public void onAdsExpanded(AdType adType);

    public void onAdsCollapsed(AdType adType);

    public void onRewarded(String type, int total, boolean completed);
}
