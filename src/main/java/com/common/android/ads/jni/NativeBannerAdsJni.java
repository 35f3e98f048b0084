/*
 * Forwards native-format banner ad events to native code and to an optional AdsManagerListener,
 * tagged AdType.AdTypeNativeAds. The constructor calls nativeInit and registers this object as the
 * superclass's NativeAdsListener. Each event calls the matching nativeOnNativeAds method first,
 * ignoring UnsatisfiedLinkError, then notifies the manager listener if one is set. This class does
 * not override setAdsListener. getInstance shares one object through the inherited instance field.
 */
package com.common.android.ads.jni;

import android.content.Context;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.NativeBannerAds;
import com.common.android.ads.listener.AdsManagerListener;
import com.common.android.ads.listener.NativeAdsListener;

public class NativeBannerAdsJni extends NativeBannerAds implements NativeAdsListener {

    /**
     * Null until set; each callback checks it before forwarding.
     */
    private AdsManagerListener adsManagerListener;

    public AdsManagerListener getAdsManagerListener() {
        return adsManagerListener;
    }

    public void setAdsManagerListener(AdsManagerListener adsManagerListener) {
        this.adsManagerListener = adsManagerListener;
    }

    protected NativeBannerAdsJni(Context context) {
        super(context);
        try {
            // A missing native library only skips this call; construction goes on.
            nativeInit();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        // After this, the superclass's events reach the callbacks below.
        super.setAdsListener(this);
    }

    public static NativeBannerAds getInstance(Context context)
    {
        // Builds the object on the first call only; the context of later calls is ignored.
        if (NativeBannerAdsJni.instance == null) {
            NativeBannerAdsJni.instance = new NativeBannerAdsJni(context);
        }

        return NativeBannerAdsJni.instance;
    }

    @Override
    public void onNativeLoaded() {
        try {
            nativeOnNativeAdsLoaded();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsLoaded(AdType.AdTypeNativeAds);
        }
    }

    @Override
    public void onNativeFailed(AdsErrorCode errorCode) {
        try {
            // Native code gets the error code as text from toString.
            nativeOnNativeAdsFailed(errorCode.toString());
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsFailed(AdType.AdTypeNativeAds, errorCode);
        }
    }

    @Override
    public void onNativeExpanded() {
        try {
            nativeOnNativeAdsExpanded();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsExpanded(AdType.AdTypeNativeAds);
        }
    }

    @Override
    public void onNativeCollapsed() {
        try {
            nativeOnNativeAdsCollapsed();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsCollapsed(AdType.AdTypeNativeAds);
        }
    }

    @Override
    public void onNativeClicked() {
        try {
            nativeOnNativeAdsClicked();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsClicked(AdType.AdTypeNativeAds);
        }
    }

    /**
     * If these natives are not bound, they throw UnsatisfiedLinkError, which every caller above
     * catches and ignores.
     */
    public native void nativeInit();
    public native void nativeOnNativeAdsLoaded();
    public native void nativeOnNativeAdsFailed(String errorCode);
    public native void nativeOnNativeAdsExpanded();
    public native void nativeOnNativeAdsCollapsed();
    public native void nativeOnNativeAdsClicked();
}
