/*
 * Callback through which ad code reports analytics, one map per event.
 */
package com.common.android.ads.listener;

import java.util.HashMap;

/**
 * Receives ad analytics events as maps with "Category", "Action" and "Label" keys.
 */
public interface AdsAnalyticsListener {
    public void onAdsAnalytics(HashMap<String, Object> map);
}
