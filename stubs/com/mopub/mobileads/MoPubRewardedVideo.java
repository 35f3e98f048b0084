/*
 * Stand-in for the MoPub SDK's rewarded video (an ad service, not rebuilt here). It loads, shows
 * and reports as the MoPubInterstitial stand-in does; instead of "Close" the viewer has "Finish",
 * which reports the reward this stand-in declares, and "Skip", which reports a skip with no amount.
 * Either one then dismisses the ad.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.widget.LinearLayout;

public class MoPubRewardedVideo extends MoPubInterstitial {

    public interface RewardedVideoListener {
        void onRewardedVideoCompleted(MoPubRewardedVideo video, String label, int amount,
                boolean isSkipped);
    }

    /**
     * Fixed in this stub, where MoPub takes the reward label and amount from the ad unit's
     * settings on its server.
     */
    public static final String REWARD_LABEL = "coins";

    public static final int REWARD_AMOUNT = 10;

    private RewardedVideoListener rewardedVideoListener;

    public MoPubRewardedVideo(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.rewardedVideoListener = listener;
    }

    @Override
    protected void addButtons(LinearLayout layout) {
        layout.addView(button("Finish", reward(REWARD_AMOUNT, false)));
        layout.addView(button("Skip", reward(0, true)));
    }

    private Runnable reward(final int amount, final boolean isSkipped) {
        return new Runnable() {
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoCompleted(MoPubRewardedVideo.this,
                            REWARD_LABEL, amount, isSkipped);
                }
            }
        };
    }
}
