/*
 * Reuses the interstitial flow for a rewarded video. createAds, the parent's factory for its
 * MoPubInterstitial, reads the rewarded ad unit, builds a MoPubRewardedVideo and registers two
 * listeners on it. The constructor's adapter turns each interstitial event into the matching
 * rewarded event for rewardedListener, and the reward listener passes the label, amount and skip
 * flag to onRewarded. getAdId returns the id that createAds stored, and onDestroy clears the
 * singleton after the parent's teardown.
 */
package com.common.android.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.common.android.ads.listener.InterstitialAdsListener;
import com.common.android.ads.listener.RewardedAdsListener;
import com.common.android.ads.tools.AdsTools;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideo;

/**
 * A MoPub rewarded video. It loads, shows, closes and reloads as an interstitial does, from its own
 * phone and tablet keys, and reports the reward when the video is finished or skipped.
 */
public class RewardedAds extends InterstitialAds {

	public static final String PHONE_REWARDED_KEY = "MoPub_phone_rewarded";
	public static final String TABLET_REWARDED_KEY = "MoPub_tablet_rewarded";

	protected static RewardedAds _instance = null;

	protected RewardedAdsListener rewardedListener;

	/**
	 * Stays null until the first createAds() runs.
	 */
	private String adId;

	protected RewardedAds(Context context) {
		super(context);
		// InterstitialAds reports to an InterstitialAdsListener; this one passes each event on as
		// a rewarded event.
		super.setAdsListener(new InterstitialAdsListener() {

			@Override
			public void onInterstitialLoaded() {
				if (rewardedListener != null) {
					rewardedListener.onRewardedLoaded();
				}
			}

			@Override
			public void onInterstitialFailed(AdsErrorCode errorCode) {
				if (rewardedListener != null) {
					rewardedListener.onRewardedFailed(errorCode);
				}
			}

			@Override
			public void onInterstitialClicked() {
				if (rewardedListener != null) {
					rewardedListener.onRewardedClicked();
				}
			}

			@Override
			public void onInterstitiaExpanded() {
				if (rewardedListener != null) {
					rewardedListener.onRewardedExpanded();
				}
			}

			@Override
			public void onInterstitiaCollapsed() {
				if (rewardedListener != null) {
					rewardedListener.onRewardedCollapsed();
				}
			}
		});
	}

	/**
	 * May return null until RewardedAdsJni.getInstance(context) has run. It only logs in that case.
	 */
	public static RewardedAds getInstance() {
		if (_instance == null) {
			Log.e("RewardedAds", "The instance is null,You should call 'RewardedAdsJni.getInstance(context)' to initialize first!");
		}
		return _instance;
	}

	@Override
	public String getAdId() {
		return adId;
	}

	@Override
	protected MoPubInterstitial createAds() {
		// Read again on every createAds: a large or extra-large screen takes
		// MoPub_tablet_rewarded, any other MoPub_phone_rewarded, and an absent key leaves adId
		// null.
		adId = AdsTools.getMetaData(context,
				AdsTools.isTablet(context) ? TABLET_REWARDED_KEY : PHONE_REWARDED_KEY);
		// The context is cast to Activity here, so a RewardedAds built on any other Context throws
		// ClassCastException when its ad is created.
		MoPubRewardedVideo video = new MoPubRewardedVideo((Activity) context, adId);
		// InterstitialAds is itself the MoPub interstitial listener, so the video's events reach
		// the same handlers an interstitial's do.
		video.setInterstitialAdListener(this);
		video.setRewardedVideoListener(new MoPubRewardedVideo.RewardedVideoListener() {

			@Override
			public void onRewardedVideoCompleted(MoPubRewardedVideo video, String label,
					int amount, boolean isSkipped) {
				if (rewardedListener != null) {
					rewardedListener.onRewarded(label, amount, isSkipped);
				}
			}
		});
		return video;
	}

	public void setAdsListener(RewardedAdsListener listener) {
		this.rewardedListener = listener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared after super.onDestroy, so a later getInstance() logs and returns null until a
		// new instance is set.
		_instance = null;
	}
}
