/*
 * Stand-in for the MoPub SDK's interstitial (an ad service, not rebuilt here). A load with a
 * non-empty ad unit id fills, an empty or missing one fails with MISSING_AD_UNIT_ID. A loaded ad
 * shows once, as a plain Dialog: a click on the ad reports clicked, its "Close" button dismisses
 * it and dismissing reports dismissed. Answers to calls come later on the main thread.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    protected final Activity activity;

    private final String adUnitId;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private InterstitialAdListener listener;

    private boolean ready;

    protected Dialog dialog;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            public void run() {
                // Unlike MoPub, which requests an ad from its servers and may get no fill, this
                // stub makes no request: every load whose ad unit id is non-empty fills.
                ready = adUnitId != null && adUnitId.length() > 0;
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                } else {
                    listener.onInterstitialFailed(MoPubInterstitial.this,
                            MoPubErrorCode.MISSING_AD_UNIT_ID);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        // This stub shows a solid colored box in a Dialog, where MoPub shows the creative it
        // downloaded.
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        View ad = new View(activity);
        ad.setBackgroundColor(Color.rgb(0xe0, 0x8a, 0x1e));
        ad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInterstitialClicked(MoPubInterstitial.this);
                }
            }
        });
        layout.addView(ad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addButtons(layout);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onInterstitialDismissed(MoPubInterstitial.this);
                }
            }
        });
        dialog.show();
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onInterstitialShown(MoPubInterstitial.this);
                }
            }
        });
    }

    /**
     * The viewer's word buttons under the ad: an interstitial has "Close".
     */
    protected void addButtons(LinearLayout layout) {
        layout.addView(button("Close", null));
    }

    /**
     * A word button that runs beforeDismiss, when given, then dismisses the ad.
     */
    protected Button button(String word, final Runnable beforeDismiss) {
        Button button = new Button(activity);
        button.setText(word);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (beforeDismiss != null) {
                    beforeDismiss.run();
                }
                dialog.dismiss();
            }
        });
        return button;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
