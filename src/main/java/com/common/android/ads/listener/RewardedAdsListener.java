/*
 * Receives a RewardedAds' events: the five relayed interstitial events, plus onRewarded from the
 * video's completion callback with its label, amount and skip flag.
 */
package com.common.android.ads.listener;

import com.common.android.ads.AdsErrorCode;

public interface RewardedAdsListener {
    public void onRewardedLoaded();

    public void onRewardedFailed(AdsErrorCode errorCode);

    public void onRewardedClicked();

    public void onRewardedExpanded();

    public void onRewardedCollapsed();

    /**
     * A finished or skipped video; amount is 0 when it was skipped.
     */
    public void onRewarded(String rewardLabel, int amount, boolean isSkipped);
}
