/*
 * Turns a BannerAds banner into a rectangle ad. The constructor plugs an adapter into BannerAds
 * that forwards each banner event to rectListener. initBannerView keeps the banner setup but sets
 * the rect ad unit from the manifest. The game's listener is stored by
 * setAdsListener(RectAdsListener), and getInstance hands out rectInstance.
 */
package com.common.android.ads;

import android.content.Context;
import android.util.Log;

import com.common.android.ads.listener.BannerAdsListener;
import com.common.android.ads.listener.RectAdsListener;
import com.common.android.ads.tools.AdsTools;

/**
 * A MoPub rectangle ad. It loads, shows, hides and is removed as a banner is; only its ad unit,
 * read from its own phone and tablet keys, and its listener differ.
 */
public class RectAds extends BannerAds {

    public static final String PHONE_RECT_KEY = "MoPub_phone_rect";

    public static final String TABLET_RECT_KEY = "MoPub_tablet_rect";

    protected static RectAds rectInstance;

    protected RectAdsListener rectListener;

    protected RectAds(Context context) {
        super(context);
        // BannerAds reports to a BannerAdsListener; this one passes each event on as a rect event.
        super.setAdsListener(new BannerAdsListener() {

            public void onBannerLoaded() {
                if (rectListener != null) {
                    rectListener.onRectLoaded();
                }
            }

            public void onBannerFailed(AdsErrorCode errorCode) {
                if (rectListener != null) {
                    rectListener.onRectFailed(errorCode);
                }
            }

            public void onBannerClicked() {
                if (rectListener != null) {
                    rectListener.onRectClicked();
                }
            }

            public void onBannerExpanded() {
                if (rectListener != null) {
                    rectListener.onRectExpanded();
                }
            }

            public void onBannerCollapsed() {
                if (rectListener != null) {
                    rectListener.onRectCollapsed();
                }
            }
        });
    }

    /**
     * This can return null until RectAdsJni.getInstance(context) has run.
     */
    public static RectAds getInstance() {
        if (rectInstance == null) {
            Log.e("RectAds",
                    "The instance is null,You should call 'RectAdsJni.getInstance(context)' to initialize first!");
        }
        return rectInstance;
    }

    /**
     * The banner is built by BannerAds, then given the rect ad unit.
     */
    @Override
    protected void initBannerView() {
        super.initBannerView();
        // A large or extra-large screen selects MoPub_tablet_rect, otherwise MoPub_phone_rect; the
        // id is set after super.initBannerView, so it takes the place of any unit the parent set.
        setAdId(AdsTools.getMetaData(context,
                AdsTools.isTablet(context) ? TABLET_RECT_KEY : PHONE_RECT_KEY));
        banner.setAdUnitId(getAdId());
    }

    /**
     * An overload, not an override: BannerAds keeps the constructor's adapter, and this only
     * changes where the adapter forwards.
     */
    public void setAdsListener(RectAdsListener listener) {
        this.rectListener = listener;
    }
}
