/*
 * Stand-in for the MoPub SDK's banner view (an ad service, not rebuilt here). A load with a
 * non-empty ad unit id fills, an empty or missing one fails with MISSING_AD_UNIT_ID; the answer
 * comes later on the main thread. The ad is a plain solid box of banner size; a click on it
 * reports clicked.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MoPubView extends View {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private BannerAdListener listener;

    private String adUnitId;

    public MoPubView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (320 * density));
        setMinimumHeight((int) (50 * density));
        setBackgroundColor(Color.rgb(0x1e, 0x6f, 0xd9));
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClicked(MoPubView.this);
                }
            }
        });
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        // This stub makes no ad request, unlike MoPub: the banner fills whenever the ad unit id is
        // non-empty.
        final boolean fills = adUnitId != null && adUnitId.length() > 0;
        handler.post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fills) {
                    listener.onBannerLoaded(MoPubView.this);
                } else {
                    listener.onBannerFailed(MoPubView.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
