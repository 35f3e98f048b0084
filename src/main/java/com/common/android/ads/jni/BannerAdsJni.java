/*
 * Forwards banner ad events from the Java ad layer to native code and to an optional
 * AdsManagerListener. The constructor calls nativeInit and registers the object as its own
 * BannerAdsListener, so each event from the superclass arrives here. Each event first calls the
 * matching native method, then reports AdType.AdTypeBannerAds to the manager listener.
 * UnsatisfiedLinkError is caught and ignored, so when native code is missing only the native half
 * is skipped. getInstance keeps one shared object in the inherited instance field.
 */
package com.common.android.ads.jni;

import android.content.Context;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.BannerAds;
import com.common.android.ads.listener.AdsManagerListener;
import com.common.android.ads.listener.BannerAdsListener;

public class BannerAdsJni extends BannerAds implements BannerAdsListener {

    /**
     * Optional second receiver of events. It is null until setAdsManagerListener runs, and each
     * callback checks for null before using it.
     */
    private AdsManagerListener adsManagerListener;

    protected BannerAdsJni(Context context) {
        super(context);
        try {
            // The catch lets the object still be built when the native library or this symbol is
            // not loaded.
            nativeInit();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        // Registers through super because this class's own setAdsListener override ignores its
        // argument.
        super.setAdsListener(this);
    }

    public static BannerAds getInstance(Context context)
    {
        // The context is used only on the first call; later calls return the stored object
        // whatever context they pass.
        if (BannerAdsJni.instance == null) {
            BannerAdsJni.instance = new BannerAdsJni(context);
        }
        return BannerAdsJni.instance;
    }

    @Override
    public void setAdsListener(BannerAdsListener listener) {
        // The passed listener is discarded and this object is registered again, so callers can't
        // replace the native and manager forwarding through this method.
        super.setAdsListener(this);
    }

    @Override
    public void onBannerLoaded() {
        try {
            nativeOnBannerLoaded();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsLoaded(AdType.AdTypeBannerAds);
        }
    }

    @Override
    public void onBannerFailed(AdsErrorCode errorCode) {
        try {
            // Native code gets the error code as its toString text, not as the enum.
            nativeOnBannerFailed(errorCode.toString());
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsFailed(AdType.AdTypeBannerAds, errorCode);
        }
    }

    @Override
    public void onBannerClicked() {
        try {
            nativeOnBannerClicked();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsClicked(AdType.AdTypeBannerAds);
        }
    }

    @Override
    public void onBannerCollapsed() {
        try {
            nativeOnBannerCollapsed();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsCollapsed(AdType.AdTypeBannerAds);
        }
    }

    @Override
    public void onBannerExpanded() {
        try {
            nativeOnBannerExpanded();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsExpanded(AdType.AdTypeBannerAds);
        }
    }

    public native void nativeInit();
    public native void nativeOnBannerLoaded();
    public native void nativeOnBannerFailed(String errorCode);
    public native void nativeOnBannerClicked();
    public native void nativeOnBannerCollapsed();
    public native void nativeOnBannerExpanded();

    public AdsManagerListener getAdsManagerListener() {
        return adsManagerListener;
    }

    public void setAdsManagerListener(AdsManagerListener adsManagerListener) {
        this.adsManagerListener = adsManagerListener;
    }
}
