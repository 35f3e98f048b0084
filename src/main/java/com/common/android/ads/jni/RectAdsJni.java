/*
 * Forwards rectangle ad events to native code and then to an optional AdsManagerListener, tagged
 * AdType.AdTypeRectAds. The constructor calls nativeInit and registers this object as its own
 * RectAdsListener. The setAdsListener override keeps that registration whatever listener is
 * passed. UnsatisfiedLinkError from native calls is caught and ignored, so the manager listener is
 * still reached without native code.
 */
package com.common.android.ads.jni;

import android.content.Context;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.RectAds;
import com.common.android.ads.listener.AdsManagerListener;
import com.common.android.ads.listener.RectAdsListener;

public class RectAdsJni extends RectAds implements RectAdsListener {

    /**
     * Optional second receiver of each event; null skips it.
     */
    private AdsManagerListener adsManagerListener;

    public AdsManagerListener getAdsManagerListener() {
        return adsManagerListener;
    }

    public void setAdsManagerListener(AdsManagerListener adsManagerListener) {
        this.adsManagerListener = adsManagerListener;
    }

    protected RectAdsJni(Context context) {
        super(context);
        try {
            // Construction still succeeds when this native method can't be linked.
            nativeInit();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        // Registering through super goes around the override below, which would register this
        // object anyway.
        super.setAdsListener(this);
    }

    /**
     * Uses the inherited rectInstance field; only the first call's context is used.
     */
    public static RectAds getInstance(Context context)
    {
        if (rectInstance == null) {
            rectInstance = new RectAdsJni(context);
        }

        return rectInstance;
    }

    @Override
    public void setAdsListener(RectAdsListener listener) {
        // Discards the passed listener and keeps this object registered, so events keep reaching
        // native code and the manager.
        super.setAdsListener(this);
    }

    @Override
    public void onRectLoaded() {
        try {
            nativeOnRectLoaded();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsLoaded(AdType.AdTypeRectAds);
        }
    }

    @Override
    public void onRectFailed(AdsErrorCode errorCode) {
        try {
            // Passes the error code to native code as its toString text.
            nativeOnRectFailed(errorCode.toString());
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsFailed(AdType.AdTypeRectAds, errorCode);
        }
    }

    @Override
    public void onRectClicked() {
        try {
            nativeOnRectClicked();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsClicked(AdType.AdTypeRectAds);
        }
    }

    @Override
    public void onRectCollapsed() {
        try {
            nativeOnRectCollapsed();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsCollapsed(AdType.AdTypeRectAds);
        }
    }

    @Override
    public void onRectExpanded() {
        try {
            nativeOnRectExpanded();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsExpanded(AdType.AdTypeRectAds);
        }
    }

    /**
     * Each of these is called from a try block that ignores UnsatisfiedLinkError.
     */
    public native void nativeInit();
    public native void nativeOnRectLoaded();
    public native void nativeOnRectFailed(String errorCode);
    public native void nativeOnRectClicked();
    public native void nativeOnRectCollapsed();
    public native void nativeOnRectExpanded();
}
