/*
 * Wraps a single MoPub banner for one Activity: it creates the view, attaches it to the Activity's
 * content area, positions it, and passes SDK events on to an optional app listener and an optional
 * analytics listener. preload() starts a load, and onBannerLoaded may then call show() when
 * auto-show is on. show() and remove() add the banner to the container or take it off. Every view
 * change is posted with runOnUiThread, while listener and analytics calls run on the caller's
 * thread. One shared instance is kept until onDestroy clears it.
 */
package com.common.android.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.common.android.ads.listener.AdsAnalyticsListener;
import com.common.android.ads.listener.BannerAdsListener;
import com.common.android.ads.tools.AdsTools;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;

@SuppressLint("InlinedApi")
public class BannerAds implements MoPubView.BannerAdListener {

    /**
     * Nine screen positions, listed in rows from top-left to bottom-right. setLayout(int) turns
     * each one into a gravity, and any other value leaves the current gravity unchanged.
     */
    public static final class LAYOUT_TYPE {

        public static final int kLayoutTopLeft = 160;
        public static final int kLayoutTopCenter = 161;
        public static final int kLayoutTopRight = 162;
        public static final int kLayoutCenterLeft = 163;
        public static final int kLayoutCenter = 164;
        public static final int kLayoutCenterRight = 165;
        public static final int kLayoutBottomLeft = 166;
        public static final int kLayoutBottomCenter = 167;
        public static final int kLayoutBottomRight = 168;
    }

    /**
     * Meta-data key for the phone ad unit id, read by initBannerView when AdsTools.isTablet is
     * false. TABLET_BANNER_KEY is read otherwise.
     */
    public static final String PHONE_BANNER_KEY = "MoPub_phone_banner";

    public static final String TABLET_BANNER_KEY = "MoPub_tablet_banner";

    protected Context context;

    /**
     * Shared instance, created by getInstance(Context) and set back to null by onDestroy.
     */
    protected static BannerAds instance;

    protected MoPubView banner;

    /**
     * Params applied when show() attaches the banner. They start as bottom-centre, and
     * setLayout(int) changes their gravity.
     */
    protected FrameLayout.LayoutParams bannerAdViewLayoutParams;

    /**
     * When true, which is the default, onBannerLoaded calls show() as soon as an ad arrives.
     */
    private boolean isAutoShow = true;

    /**
     * The Activity's android.R.id.content view, into which show() adds the banner and from which
     * remove() takes it.
     */
    protected ViewGroup adViewContainer;

    protected boolean isDebug;

    private String adId;

    protected BannerAdsListener listener;

    protected AdsAnalyticsListener adsAnalyticsListener;

    /**
     * The context must be an Activity, because it is cast to one here and in every UI post. The
     * banner is built at once, so the other methods can reach it right after construction.
     */
    protected BannerAds(Context context) {
        this.context = context;
        this.isDebug = false;
        adViewContainer = (ViewGroup) ((Activity) context)
                .findViewById(android.R.id.content);
        initBannerView();
    }

    /**
     * Only the first call's context is used. Later calls return the same object until onDestroy
     * resets instance.
     */
    public static BannerAds getInstance(Context context) {
        if (instance == null) {
            instance = new BannerAds(context);
        }
        return instance;
    }

    /**
     * Picks the ad unit id from manifest meta-data by device class, then builds the default
     * params: wrap-content size and bottom-centre gravity.
     */
    protected void initBannerView() {

        banner = new MoPubView(context);
        banner.setBannerAdListener(this);

        if (AdsTools.isTablet(context)) {
            adId = AdsTools.getMetaData(context, TABLET_BANNER_KEY);
        } else {
            adId = AdsTools.getMetaData(context, PHONE_BANNER_KEY);
        }
        banner.setAdUnitId(adId);
        bannerAdViewLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER | Gravity.BOTTOM);
    }

    public String getAdId() {
        return adId;
    }

    /**
     * Only the stored field changes. The MoPubView keeps the ad unit it was given in
     * initBannerView unless that method runs again.
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdsListener(BannerAdsListener listener) {
        this.listener = listener;
    }

    /**
     * Loading happens on the UI thread, and the banner is rebuilt first if it is null. The result
     * arrives later through onBannerLoaded or onBannerFailed.
     */
    public void preload() {

        if (isDebug) {
            Log.i(getClass().getName(), "JavaLog preload Banner Ads.");
        }
        ((Activity) context).runOnUiThread(new Runnable() {

            public void run() {
                if (banner == null) {
                    initBannerView();
                }
                banner.loadAd();
            }
        });
        // Sends the "request" analytics event on the calling thread, so it can fire before the
        // posted loadAd has run.
        callbackAdsAnalyticsPreload();
    }

    /**
     * Two paths: a detached banner is attached with bannerAdViewLayoutParams and reports an
     * expansion, while an attached banner is only made visible. The parent check is done under the
     * lock, but the attach itself is posted, so the check inside the Runnable is still needed.
     */
    public void show() {

        if (isDebug) {
            Log.i(getClass().getName(), "JavaLog show Banner Ads.");
        }

        synchronized (this) {

            if (banner != null && banner.getParent() == null) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    public void run() {
                        // A show from another thread that was posted twice attaches only once.
                        if (banner.getParent() != null) {
                            return;
                        }
                        banner.setLayoutParams(bannerAdViewLayoutParams);
                        adViewContainer.addView(banner);
                        banner.setVisibility(View.VISIBLE);
                    }
                });
                // Fires on the calling thread, before the posted attach has run. When auto-show is
                // on, it also fires before the listener hears onBannerLoaded.
                if (listener != null) {
                    listener.onBannerExpanded();
                }
                callbackAdsAnalyticsExpanded();
            } else if (banner != null) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    public void run() {
                        // Already attached, so only the visibility changes, for example to undo
                        // setVisible(false).
                        banner.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    public void setAutoShow(boolean isAuto) {
        this.isAutoShow = isAuto;
    }

    public void setDebugMode(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public boolean isAutoShow() {
        return isAutoShow;
    }

    /**
     * INVISIBLE, unlike GONE, keeps the banner's space in the layout. Nothing happens while the
     * banner is null.
     */
    public void setVisible(boolean isVisible) {
        if (isDebug) {
            Log.i(getClass().getName(), "JavaLog set Banner Ads visible. visibiliy = " + isVisible);
        }

        final int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        if (banner != null) {
            ((Activity) context).runOnUiThread(new Runnable() {

                public void run() {
                    banner.setVisibility(visibility);
                }
            });
        }
    }

    /**
     * Works only while the banner has a parent. The collapse callback is sent at once, before the
     * posted removeView runs, and no analytics event is sent.
     */
    public void remove() {

        if (isDebug) {
            Log.i(getClass().getName(), "JavaLog remove Banner Ads.");
        }

        synchronized (this) {
            if (banner != null && banner.getParent() != null) {
                // Kept here, as onDestroy clears adViewContainer before the posted removal runs.
                final ViewGroup container = adViewContainer;
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        container.removeView(banner);
                    }
                });
                if (listener != null) {
                    listener.onBannerCollapsed();
                }
            }
        }
    }

    /**
     * Margins are built from the given offsets. margin.width and margin.height are WRAP_CONTENT
     * (-2), so x=10, y=20 gives margins 10, 20, 8, 18. They are FrameLayout params, as the content
     * view is a FrameLayout. The attach path of show() replaces these params with
     * bannerAdViewLayoutParams.
     */
    public void setLayout(int x, int y) {

        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        margin.setMargins(x, y, x + margin.width, y + margin.height);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                margin);
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                banner.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Sets the gravity on the shared params and reapplies them to the banner. For example,
     * kLayoutTopRight gives TOP|RIGHT. Because show() attaches using these same params, the
     * position also holds for later attaches.
     */
    public void setLayout(int type) {

        // The params are null only after onDestroy. In that case they are rebuilt with plain
        // BOTTOM gravity, not the bottom-centre default set by initBannerView.
        if (bannerAdViewLayoutParams == null) {
            bannerAdViewLayoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
        }

        switch (type) {
            case LAYOUT_TYPE.kLayoutTopLeft:
                bannerAdViewLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case LAYOUT_TYPE.kLayoutTopCenter:
                bannerAdViewLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case LAYOUT_TYPE.kLayoutTopRight:
                bannerAdViewLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case LAYOUT_TYPE.kLayoutCenterLeft:
                bannerAdViewLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case LAYOUT_TYPE.kLayoutCenter:
                bannerAdViewLayoutParams.gravity = Gravity.CENTER;
                break;
            case LAYOUT_TYPE.kLayoutCenterRight:
                bannerAdViewLayoutParams.gravity = Gravity.CENTER_VERTICAL
                        | Gravity.RIGHT;
                break;
            case LAYOUT_TYPE.kLayoutBottomLeft:
                bannerAdViewLayoutParams.gravity = Gravity.BOTTOM
                        | Gravity.LEFT;
                break;
            case LAYOUT_TYPE.kLayoutBottomCenter:
                bannerAdViewLayoutParams.gravity = Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL;
                break;
            case LAYOUT_TYPE.kLayoutBottomRight:
                bannerAdViewLayoutParams.gravity = Gravity.BOTTOM
                        | Gravity.RIGHT;
                break;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                banner.setLayoutParams(bannerAdViewLayoutParams);
            }
        });

    }

    /**
     * remove() has to run first, while context and adViewContainer are still set, because it posts
     * through the Activity and reads the container. After that, the fields and the shared instance
     * are cleared, so getInstance(Context) will build a fresh object.
     */
    public void onDestroy() {
        remove();
        context = null;
        adViewContainer = null;
        bannerAdViewLayoutParams = null;
        instance = null;
        banner.destroy();
    }

    /**
     * With auto-show on, the banner is attached before the listener and analytics hear about the
     * load, so the listener gets onBannerExpanded before onBannerLoaded.
     */
    public void onBannerLoaded(MoPubView banner) {
        if (isDebug) {
            Log.i(getClass().getName(), "JavaLog  onBannerLoaded. auto show : " + isAutoShow);
        }

        if (isAutoShow) {
            show();
        }
        if (listener != null) {
            listener.onBannerLoaded();
        }
        callbackAdsAnalyticsLoaded();
    }

    /**
     * Converts MoPub's error code into the AdsErrorCode value of the same name, for the app
     * listener. For example, NETWORK_TIMEOUT is passed on as AdsErrorCode.NETWORK_TIMEOUT.
     */
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

        if (isDebug) {
            Log.i(getClass().getName(), "JavaLog onBannerFailed errorCode = " + errorCode.toString());
        }
        if (listener != null) {

            switch (errorCode) {

                case NO_FILL:
                    listener.onBannerFailed(AdsErrorCode.NO_FILL);
                    break;
                case CANCELLED:
                    listener.onBannerFailed(AdsErrorCode.CANCELLED);
                    break;
                case ADAPTER_NOT_FOUND:
                    listener.onBannerFailed(AdsErrorCode.ADAPTER_NOT_FOUND);
                    break;
                case NETWORK_INVALID_STATE:
                    listener.onBannerFailed(AdsErrorCode.NETWORK_INVALID_STATE);
                    break;
                case NETWORK_NO_FILL:
                    listener.onBannerFailed(AdsErrorCode.NETWORK_NO_FILL);
                    break;
                case NETWORK_TIMEOUT:
                    listener.onBannerFailed(AdsErrorCode.NETWORK_TIMEOUT);
                    break;
                case SERVER_ERROR:
                    listener.onBannerFailed(AdsErrorCode.SERVER_ERROR);
                    break;
                case UNSPECIFIED:
                    listener.onBannerFailed(AdsErrorCode.UNSPECIFIED);
                    break;
                case VIDEO_CACHE_ERROR:
                    listener.onBannerFailed(AdsErrorCode.VIDEO_CACHE_ERROR);
                    break;
                case VIDEO_DOWNLOAD_ERROR:
                    listener.onBannerFailed(AdsErrorCode.VIDEO_DOWNLOAD_ERROR);
                    break;
                case VIDEO_NOT_AVAILABLE:
                    listener.onBannerFailed(AdsErrorCode.VIDEO_NOT_AVAILABLE);
                    break;
                case VIDEO_PLAYBACK_ERROR:
                    listener.onBannerFailed(AdsErrorCode.VIDEO_PLAYBACK_ERROR);
                    break;
                // Any SDK code not named above is reported as UNSPECIFIED.
                default:
                    listener.onBannerFailed(AdsErrorCode.UNSPECIFIED);
                    break;
            }
        }
        // The "fail" analytics event is sent whether or not an app listener is set.
        callbackAdsAnalyticsFailed();
    }

    public void onBannerClicked(MoPubView banner) {
        if (isDebug) {
            Log.i(getClass().getName(), "JavaLog onBannerClicked.");
        }

        if (listener != null) {
            listener.onBannerClicked();
        }
        callbackAdsAnalyticsClicked();
    }

    /**
     * An SDK-driven expansion. It sends the same listener callback and "impression" event that
     * show() sends when it attaches the banner.
     */
    public void onBannerExpanded(MoPubView banner) {
        if (isDebug) {
            Log.i(getClass().getName(), "JavaLog onBannerExpanded.");
        }
        if (listener != null) {
            listener.onBannerExpanded();
        }
        callbackAdsAnalyticsExpanded();

    }

    /**
     * Unlike the other callbacks, this one sends no analytics event.
     */
    public void onBannerCollapsed(MoPubView banner) {
        if (isDebug) {
            Log.i(getClass().getName(), "JavaLog onBannerCollapsed.");
        }
        if (listener != null) {
            listener.onBannerCollapsed();
        }

    }

    /**
     * Returns null, after logging an error, if getInstance(Context) has not run or onDestroy has
     * since cleared the instance.
     */
    public static BannerAds getInstance() {
        if (instance == null) {
            Log.e("BannerAds",
                    "The instance is null,You should call 'BannerAds.getInstance(context)' to initialize frist!");
        }
        return instance;
    }

    /**
     * 设置广告数据统计的监听器。
     */
    public void setAdsAnalyticsListener(AdsAnalyticsListener adsAnalyticsListener) {
        this.adsAnalyticsListener = adsAnalyticsListener;
    }

    /**
     * banner广告的请求回调方法。
     */
    private void callbackAdsAnalyticsPreload() {
        // Each analytics callback builds a new map with Category "ads", Label "banner" and an
        // Action for the event. Here the Action is "request", and the others use "load", "fail"
        // and "impression".
        if (adsAnalyticsListener != null) {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            tmpMap.put("Category", "ads");
            tmpMap.put("Action", "request");
            tmpMap.put("Label", "banner");
            adsAnalyticsListener.onAdsAnalytics(tmpMap);
        }
    }

    /**
     * banner广告的加载成功的回调方法。
     */
    private void callbackAdsAnalyticsLoaded() {
        if (adsAnalyticsListener != null) {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            tmpMap.put("Category", "ads");
            tmpMap.put("Action", "load");
            tmpMap.put("Label", "banner");
            adsAnalyticsListener.onAdsAnalytics(tmpMap);
        }
    }

    /**
     * Called once per onBannerFailed, after any listener mapping, whatever the error code.
     */
    private void callbackAdsAnalyticsFailed() {
        if (adsAnalyticsListener != null) {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            tmpMap.put("Category", "ads");
            tmpMap.put("Action", "fail");
            tmpMap.put("Label", "banner");
            adsAnalyticsListener.onAdsAnalytics(tmpMap);
        }
    }

    private void callbackAdsAnalyticsClicked() {
        if (adsAnalyticsListener != null) {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
        }
    }

    /**
     * Reached both from show() when it attaches the banner and from the SDK's onBannerExpanded, so
     * one attach followed by an SDK expansion records two impressions.
     */
    private void callbackAdsAnalyticsExpanded() {
        if (adsAnalyticsListener != null) {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            tmpMap.put("Category", "ads");
            tmpMap.put("Action", "impression");
            tmpMap.put("Label", "banner");
            adsAnalyticsListener.onAdsAnalytics(tmpMap);
        }
    }

}
