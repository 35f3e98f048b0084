/*
 * Turns a BannerAds banner into a native ad. The constructor plugs an adapter listener into
 * BannerAds that forwards each banner event to nativeListener. initBannerView keeps the parent's
 * banner setup but sets the native ad unit read from the manifest. The game gives its listener
 * through setAdsListener(NativeAdsListener), which leaves the adapter in place.
 */
package com.common.android.ads;

import android.content.Context;
import android.util.Log;

import com.common.android.ads.listener.BannerAdsListener;
import com.common.android.ads.listener.NativeAdsListener;
import com.common.android.ads.tools.AdsTools;

/**
 * A MoPub native banner. It loads, shows, hides, takes the nine positions of setLayout and is
 * removed as a banner is; only its ad unit, read from its own phone and tablet keys, and its
 * listener differ.
 */
public class NativeBannerAds extends BannerAds {

    public static final String PHONE_NATIVE_KEY = "MoPub_phone_native";

    public static final String TABLET_NATIVE_KEY = "MoPub_tablet_native";

    protected static NativeBannerAds instance;

    protected NativeAdsListener nativeListener;

    protected NativeBannerAds(Context context) {
        super(context);
        // BannerAds reports to a BannerAdsListener; this one passes each event on as a native event.
        super.setAdsListener(new BannerAdsListener() {

            public void onBannerLoaded() {
                if (nativeListener != null) {
                    nativeListener.onNativeLoaded();
                }
            }

            public void onBannerFailed(AdsErrorCode errorCode) {
                if (nativeListener != null) {
                    nativeListener.onNativeFailed(errorCode);
                }
            }

            public void onBannerClicked() {
                if (nativeListener != null) {
                    nativeListener.onNativeClicked();
                }
            }

            public void onBannerExpanded() {
                if (nativeListener != null) {
                    nativeListener.onNativeExpanded();
                }
            }

            public void onBannerCollapsed() {
                if (nativeListener != null) {
                    nativeListener.onNativeCollapsed();
                }
            }
        });
    }

    /**
     * This can return null until NativeBannerAdsJni.getInstance(context) has run.
     */
    public static NativeBannerAds getInstance() {
        if (instance == null) {
            Log.e("NativeBannerAds",
                    "The instance is null,You should call 'NativeBannerAdsJni.getInstance(context)' to initialize first!");
        }
        return instance;
    }

    /**
     * The banner is built by BannerAds, then given the native ad unit.
     */
    @Override
    protected void initBannerView() {
        super.initBannerView();
        // A large or extra-large screen reads MoPub_tablet_native, any smaller one
        // MoPub_phone_native; an absent key gives a null ad id, which is still set on the banner.
        setAdId(AdsTools.getMetaData(context,
                AdsTools.isTablet(context) ? TABLET_NATIVE_KEY : PHONE_NATIVE_KEY));
        banner.setAdUnitId(getAdId());
    }

    /**
     * An overload, not an override: BannerAds still holds the adapter from the constructor, and
     * this only changes where the adapter forwards.
     */
    public void setAdsListener(NativeAdsListener listener) {
        this.nativeListener = listener;
    }
}
