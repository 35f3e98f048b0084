/*
 * The same five events as the other ad listeners, loaded, failed, clicked, expanded and collapsed,
 * for the crosspromo ad.
 */
package com.common.android.ads.listener;

import com.common.android.ads.AdsErrorCode;

public interface CrosspromoAdsListener {
    public void onCrosspromoLoaded();

    public void onCrosspromoFailed(AdsErrorCode errorCode);

    public void onCrosspromoClicked();

    public void onCrosspromoExpanded();

    public void onCrosspromoCollapsed();
}
