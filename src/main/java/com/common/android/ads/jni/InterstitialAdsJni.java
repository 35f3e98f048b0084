/*
 * Forwards interstitial ad events to native code and then to an optional AdsManagerListener,
 * tagged AdType.AdTypeInterstitialAds. The constructor runs nativeInit and registers this object
 * as the superclass's listener. The setAdsListener override keeps that registration in place
 * whatever is passed. UnsatisfiedLinkError from any native call is ignored, so the Java side still
 * hears every event. getInstance returns one shared object held in the inherited instance field.
 */
package com.common.android.ads.jni;

import android.content.Context;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.InterstitialAds;
import com.common.android.ads.listener.AdsManagerListener;
import com.common.android.ads.listener.InterstitialAdsListener;

public class InterstitialAdsJni extends InterstitialAds implements InterstitialAdsListener {

    /**
     * Optional receiver of events after the native call; null means only native code is told.
     */
    private AdsManagerListener adsManagerListener;

    public AdsManagerListener getAdsManagerListener() {
        return adsManagerListener;
    }

    public void setAdsManagerListener(AdsManagerListener adsManagerListener) {
        this.adsManagerListener = adsManagerListener;
    }

    protected InterstitialAdsJni(Context context) {
        super(context);
        try {
            // Swallowing the link error keeps construction working without the native library.
            nativeInit();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        // Uses super directly because the override below would register this object anyway,
        // whatever it is passed.
        super.setAdsListener(this);
    }

    public static InterstitialAds getInstance(Context context)
    {
        // Only the first call's context is used to build the object; later calls ignore theirs.
        if (InterstitialAdsJni.instance == null) {
            InterstitialAdsJni.instance = new InterstitialAdsJni(context);
        }

        return InterstitialAdsJni.instance;
    }

    @Override
    public void setAdsListener(InterstitialAdsListener listener) {
        // Ignores the argument and re-registers this object, so the forwarding chain stays
        // attached.
        super.setAdsListener(this);
    }

    @Override
    public void onInterstitialLoaded() {
        try {
            nativeOnInterstitialLoaded();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsLoaded(AdType.AdTypeInterstitialAds);
        }
    }

    @Override
    public void onInterstitialFailed(AdsErrorCode errorCode) {
        try {
            // Native code receives toString of the error code.
            nativeOnInterstitialFailed(errorCode.toString());
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsFailed(AdType.AdTypeInterstitialAds, errorCode);
        }
    }

    @Override
    public void onInterstitiaExpanded() {
        try {
            nativeOnInterstitialExpanded();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsExpanded(AdType.AdTypeInterstitialAds);
        }
    }

    @Override
    public void onInterstitiaCollapsed() {
        try {
            nativeOnInterstitialCollapsed();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsCollapsed(AdType.AdTypeInterstitialAds);
        }
    }

    @Override
    public void onInterstitialClicked() {
        try {
            nativeOnInterstitialClicked();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsClicked(AdType.AdTypeInterstitialAds);
        }
    }

    protected native void nativeInit();
    protected native void nativeOnInterstitialLoaded();
    protected native void nativeOnInterstitialFailed(String errorCode);
    protected native void nativeOnInterstitialExpanded();
    protected native void nativeOnInterstitialCollapsed();
    protected native void nativeOnInterstitialClicked();
}
