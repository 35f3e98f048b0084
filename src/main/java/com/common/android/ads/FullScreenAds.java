/*
 * Sets the contract each full-screen ad implements over the context it was built with. That
 * contract is preload with a preload check, show, an auto-show flag and onDestroy teardown.
 */
package com.common.android.ads;

import android.content.Context;

/**
 * Base of the ads that cover the whole screen: interstitial, crosspromo and rewarded.
 */
public abstract class FullScreenAds {

    /**
     * Shared by every full-screen ad, so that only one of them is on screen at a time.
     */
    protected static boolean isAdsShowing = false;

    protected Context context;

    protected FullScreenAds(Context context) {
        this.context = context;
    }

    public abstract void preload();

    public abstract boolean isPreloaded();

    /**
     * Returns true when an ad is showing or a show was posted.
     */
    public abstract boolean show();

    public abstract void setAutoShow(boolean isAuto);

    public abstract boolean isAutoShow();

    public abstract void onDestroy();
}
