/*
 * Stand-in for the Chartboost SDK (an ad service, not rebuilt here). A cache request fills when
 * startWithAppId was given an app id and a signature, and fails with MISSING_APP_ID otherwise; the
 * answer comes later on the main thread. A cached interstitial shows once, when the delegate allows
 * it, as a plain Dialog: a click on the ad reports clicked, its "Close" button dismisses it, and
 * dismissing reports didDismissInterstitial then didCloseInterstitial. The settings and life-cycle
 * calls change nothing here.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {

    private static Activity activity;

    private static boolean hasCredentials;

    private static ChartboostDelegate delegate;

    private static final Set<String> cachedLocations = new HashSet<String>();

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.activity = activity;
        hasCredentials = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSignature);
        cachedLocations.clear();
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    public static ChartboostDelegate getDelegate() {
        return delegate;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setImpressionsUseActivities(boolean useActivities) {
    }

    public static void setShouldRequestInterstitialsInFirstSession(boolean request) {
    }

    public static void setAutoCacheAds(boolean autoCache) {
    }

    public static void setShouldDisplayLoadingViewForMoreApps(boolean display) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * No network request is made, unlike the real Chartboost SDK, which asks its servers for an
     * ad; whether the cache fills is fixed by the credentials given to startWithAppId, read when
     * this call is made, not when the answer runs.
     */
    public static void cacheInterstitial(final String location) {
        final boolean fills = hasCredentials;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (fills) {
                    cachedLocations.add(location);
                }
                if (delegate == null) {
                    return;
                }
                if (fills) {
                    delegate.didCacheInterstitial(location);
                } else {
                    delegate.didFailToLoadInterstitial(location,
                            CBError.CBImpressionError.MISSING_APP_ID);
                }
            }
        });
    }

    public static void showInterstitial(final String location) {
        if (!cachedLocations.contains(location) || delegate == null
                || !delegate.shouldDisplayInterstitial(location)) {
            return;
        }
        cachedLocations.remove(location);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        View ad = new View(activity);
        ad.setBackgroundColor(Color.rgb(0x2e, 0x9e, 0x4f));
        ad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                delegate.didClickInterstitial(location);
            }
        });
        layout.addView(ad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                delegate.didDismissInterstitial(location);
                delegate.didCloseInterstitial(location);
            }
        });
        dialog.show();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                delegate.didDisplayInterstitial(location);
            }
        });
    }
}
