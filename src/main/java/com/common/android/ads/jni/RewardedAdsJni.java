/*
 * Forwards rewarded ad events to native code and to an optional AdsManagerListener, tagged
 * AdType.AdTypeRewardedAds. Besides the load, fail, expand, collapse and click events, it relays
 * the reward itself (unit id, amount and skipped flag). The constructor runs nativeInit and
 * registers this object as the superclass's listener. This class doesn't override setAdsListener.
 * Every native call ignores UnsatisfiedLinkError, and the manager listener is called afterwards
 * when it is set.
 */
package com.common.android.ads.jni;

import android.content.Context;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.RewardedAds;
import com.common.android.ads.listener.AdsManagerListener;
import com.common.android.ads.listener.RewardedAdsListener;

public class RewardedAdsJni extends RewardedAds implements RewardedAdsListener {

    /**
     * Null until setAdsManagerListener runs; each callback, including onRewarded, checks it first.
     */
    private AdsManagerListener adsManagerListener;

    public AdsManagerListener getAdsManagerListener() {
        return adsManagerListener;
    }

    public void setAdsManagerListener(AdsManagerListener adsManagerListener) {
        this.adsManagerListener = adsManagerListener;
    }

    protected RewardedAdsJni(Context context) {
        super(context);
        try {
            // The link error is swallowed so the object can be used without the native library.
            nativeInit();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        // Makes this object the superclass's listener, so its events reach the callbacks below.
        super.setAdsListener(this);
    }

    public static RewardedAds getInstance(Context context)
    {
        // The shared object lives in the inherited _instance field; only the first call's context
        // is used.
        if (_instance == null) {
            _instance = new RewardedAdsJni(context);
        }
        return _instance;
    }

    @Override
    public void onRewardedLoaded() {
        try {
            nativeOnRewardedLoaded();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsLoaded(AdType.AdTypeRewardedAds);
        }
    }

    @Override
    public void onRewardedFailed(AdsErrorCode errorCode) {
        try {
            // Native code receives the error code as its toString text.
            nativeOnRewardedFailed(errorCode.toString());
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsFailed(AdType.AdTypeRewardedAds, errorCode);
        }
    }

    @Override
    public void onRewardedExpanded() {
        try {
            nativeOnRewardedExpanded();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsExpanded(AdType.AdTypeRewardedAds);
        }
    }

    @Override
    public void onRewardedCollapsed() {
        try {
            nativeOnRewardedCollapsed();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsCollapsed(AdType.AdTypeRewardedAds);
        }
    }

    @Override
    public void onRewardedClicked() {
        try {
            nativeOnRewardedClicked();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsClicked(AdType.AdTypeRewardedAds);
        }
    }

    @Override
    public void onRewarded(String unitId, int amount, boolean isSkipped) {
        try {
            nativeOnRewarded(unitId, amount, isSkipped);
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }

        if (adsManagerListener != null) {
            adsManagerListener.onRewarded(unitId, amount, isSkipped);
        }
    }

    public native void nativeInit();
    public native void nativeOnRewardedLoaded();
    public native void nativeOnRewardedFailed(String errorCode);
    public native void nativeOnRewardedExpanded();
    public native void nativeOnRewardedCollapsed();
    public native void nativeOnRewardedClicked();
    /**
     * The first parameter is named type here but receives the unitId passed to onRewarded.
     */
    public native void nativeOnRewarded(String type, int amount, boolean isSkipped);
}
