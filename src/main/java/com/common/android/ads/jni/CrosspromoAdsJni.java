/*
 * Forwards cross-promotion ad events both to native code and to an optional AdsManagerListener,
 * tagged AdType.AdTypeCrosspromoAds. The constructor calls nativeInit and registers this object
 * with the superclass as its own listener. This class does not override setAdsListener, so the
 * inherited method applies unchanged. Every native call swallows UnsatisfiedLinkError, so the
 * manager listener is still notified when native code is absent.
 */
package com.common.android.ads.jni;

import android.content.Context;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.CrosspromoAds;
import com.common.android.ads.listener.AdsManagerListener;
import com.common.android.ads.listener.CrosspromoAdsListener;

public class CrosspromoAdsJni extends CrosspromoAds implements CrosspromoAdsListener {

    /**
     * Null until setAdsManagerListener is called; each callback skips it while null.
     */
    private AdsManagerListener adsManagerListener;

    /**
     * Protected, so code outside the package and its subclasses must use getInstance.
     */
    protected CrosspromoAdsJni(Context context) {
        super(context);
        try {
            // If the native symbol can't be linked, the error is dropped and construction
            // continues.
            nativeInit();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        super.setAdsListener(this);
    }

    /**
     * Only the first call creates the instance; later calls ignore their context, until onDestroy
     * clears it.
     */
    public static CrosspromoAds getInstance(Context context)
    {
        if (CrosspromoAdsJni.instance == null) {
            CrosspromoAdsJni.instance = new CrosspromoAdsJni(context);
        }

        return CrosspromoAdsJni.instance;
    }

    @Override
    public void onCrosspromoLoaded() {
        try {
            nativeOnCrosspromoLoaded();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsLoaded(AdType.AdTypeCrosspromoAds);
        }
    }

    @Override
    public void onCrosspromoFailed(AdsErrorCode errorCode) {
        try {
            // Native side receives the error code as its toString text.
            nativeOnCrosspromoFailed(errorCode.toString());
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsFailed(AdType.AdTypeCrosspromoAds, errorCode);
        }
    }

    @Override
    public void onCrosspromoExpanded() {
        try {
            nativeOnCrosspromoExpanded();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsExpanded(AdType.AdTypeCrosspromoAds);
        }
    }

    @Override
    public void onCrosspromoCollapsed() {
        // Here the manager listener is notified before native code, the reverse of the loaded,
        // failed, expanded and clicked callbacks. Code that depends on the order between the two
        // sides sees collapse handled differently.
        if (adsManagerListener != null) {
            adsManagerListener.onAdsCollapsed(AdType.AdTypeCrosspromoAds);
        }
        try {
            nativeOnCrosspromoCollapsed();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
    }

    @Override
    public void onCrosspromoClicked() {
        try {
            nativeOnCrosspromoClicked();
        } catch (java.lang.UnsatisfiedLinkError ex) {
           ;
        }
        if (adsManagerListener != null) {
            adsManagerListener.onAdsClicked(AdType.AdTypeCrosspromoAds);
        }
    }

    /**
     * Each native call throws UnsatisfiedLinkError unless a JNI symbol matches this class and
     * method name. The callers above ignore that error.
     */
    protected native void nativeInit();
    protected native void nativeOnCrosspromoLoaded();
    protected native void nativeOnCrosspromoFailed(String errorCode);
    protected native void nativeOnCrosspromoClicked();
    protected native void nativeOnCrosspromoExpanded();
    protected native void nativeOnCrosspromoCollapsed();

    public AdsManagerListener getAdsManagerListener() {
        return adsManagerListener;
    }

    public void setAdsManagerListener(AdsManagerListener adsManagerListener) {
        this.adsManagerListener = adsManagerListener;
    }
}
