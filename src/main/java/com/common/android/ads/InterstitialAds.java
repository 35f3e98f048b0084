/*
 * Wraps a MoPub interstitial behind one shared instance that is also the ad's own listener.
 * preload() marks a load in flight and, on the UI thread, destroys any previous MoPubInterstitial,
 * builds a new one for the phone or tablet ad unit from metadata and loads it.
 * onInterstitialLoaded or onInterstitialFailed then settles isLoaded and isLoading. show()
 * displays a ready ad, or otherwise starts a load if none is running. Display and dismissal set
 * the static isAdsShowing shared with other full-screen ads, each dismissal starts the next load,
 * and MoPub events are passed on to the optional listener and analytics listener.
 */
package com.common.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.common.android.ads.listener.AdsAnalyticsListener;
import com.common.android.ads.listener.InterstitialAdsListener;
import com.common.android.ads.tools.AdsTools;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.HashMap;

public class InterstitialAds extends FullScreenAds implements MoPubInterstitial.InterstitialAdListener {
	
	public static final String PHONE_FULL_SCREEN_KEY = "MoPub_phone_fullscreen";
	public static final String TABLET_FULL_SCREEN_KEY = "MoPub_tablet_fullscreen";
	
	protected static InterstitialAds instance = null;
	
	protected boolean isAutoShow = false;
	/**
	 * isLoading is set by preload() before the UI-thread post runs and cleared by the loaded or
	 * failed callback. show() reads it so that repeated calls with no ready ad start only one
	 * load.
	 */
	protected boolean isLoaded = false;
	protected boolean isLoading = false;
	protected boolean isDebug = false;
	
	/**
	 * This field is replaced on each preload after the previous object is destroyed, and it stays
	 * null until the first preload runs.
	 */
	protected MoPubInterstitial adsView;
	private String adId;
	
	protected InterstitialAdsListener listener;
	protected AdsAnalyticsListener adsAnalyticsListener;
	
	/**
	 * Nothing is created here; the ad object is built lazily by the first preload().
	 */
	protected InterstitialAds(Context context) {
		super(context);
	}

	public static InterstitialAds getInstance(Context context) {
		if(instance == null) {
			instance = new InterstitialAds(context); 
		}
		return instance;
	}
	
	public String getAdId() {
		return adId;
	}
	
	/**
	 * The ad unit is chosen on each call, so adId reflects the most recently created ad; on a
	 * tablet, for example, it is read from MoPub_tablet_fullscreen.
	 */
	protected MoPubInterstitial createAds() {
		if(AdsTools.isTablet(context)) {
			adId = AdsTools.getMetaData(context, TABLET_FULL_SCREEN_KEY);
		} else {
			adId = AdsTools.getMetaData(context, PHONE_FULL_SCREEN_KEY);
		}
		adsView = new MoPubInterstitial((Activity) context, adId);
		adsView.setInterstitialAdListener(this);
		return adsView;
	}
	
	@Override
	public void preload() {
		if (isDebug) Log.i(getClass().getName(), "JavaLog preload Interstitial ads.");
		// Clearing isLoaded here makes isPreloaded() report false from the moment a reload starts,
		// even if the old ad was ready.
		isLoaded = false;
		isLoading = true;
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// On the first call adsView is null; after that, the previous object is destroyed
				// before it is replaced.
				if (adsView != null) {
					adsView.destroy();
				}
				adsView = createAds();
				adsView.load();
			}
		});
		callbackAdsAnalyticsPreload();
	}
	
	@Override
	public boolean isPreloaded() {
		return isLoaded;
	}
	
	@Override
	public boolean show() {
		Log.i(getClass().getName(), "Interstitial show thread name = ." + Thread.currentThread().getName()+isAdsShowing);

		
		if (isDebug) Log.i(getClass().getName(), "JavaLog show Interstitial ads.");
		
		// isAdsShowing is static and shared with other full-screen ads, and it stays true for 300
		// ms after a dismissal, so this branch reports success without showing.
		if (isAdsShowing) {
			return true;
		} else if (adsView != null && adsView.isReady()) {
			((Activity)context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					adsView.show();
				}
			});
			// Readiness is taken from adsView.isReady() rather than isLoaded, and true means only
			// that the show was posted to the UI thread.
			return true;
		} else {
			// A show with no ready ad starts a fresh load, unless one is still running, and reports
			// false. The caller must call show() again later.
			if (!isLoading) {
				preload();
			}
			return false;
		}
	}

	@Override
	public void setAutoShow(boolean isAuto) {
		this.isAutoShow = isAuto;
	}
	
	@Override
	public boolean isAutoShow() {
		return isAutoShow;
	}
	
	public void setDebugMode(boolean isDebug) {
		this.isDebug = isDebug;
	}
	
	public void setAdsListener(InterstitialAdsListener listener) {
		this.listener = listener; 
	}

	@Override
	public void onDestroy() {
		if (adsView != null) {
			adsView.destroy();
		}
		// The identity check keeps an outdated object's onDestroy from clearing a newer instance.
		if (instance == this) {
			instance = null;
		}
	}
	
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		if (isDebug) Log.i(getClass().getName(),"JavaLog onInterstitialLoaded.");
		isLoaded = true;
		isLoading = false;
		
		if(listener != null) {
			listener.onInterstitialLoaded();
		}
		
		callbackAdsAnalyticsLoaded();
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		if (isDebug) Log.i(getClass().getName(),"JavaLog onInterstitialFailed errcode: "+errorCode.toString());
		isLoaded = false;
		isLoading = false;
		
		if(listener != null) {
			// Each MoPub code maps to the AdsErrorCode of the same name, and any code without a
			// case becomes UNSPECIFIED.
			switch (errorCode) {
			case NO_FILL:
				listener.onInterstitialFailed(AdsErrorCode.NO_FILL);
				break;		
			case CANCELLED:
				listener.onInterstitialFailed(AdsErrorCode.CANCELLED);
				break; 
			case ADAPTER_NOT_FOUND:
				listener.onInterstitialFailed(AdsErrorCode.ADAPTER_NOT_FOUND);
				break;
			case NETWORK_INVALID_STATE:
				listener.onInterstitialFailed(AdsErrorCode.NETWORK_INVALID_STATE);
				break;
			case NETWORK_NO_FILL:
				listener.onInterstitialFailed(AdsErrorCode.NETWORK_NO_FILL);
				break;
			case NETWORK_TIMEOUT:
				listener.onInterstitialFailed(AdsErrorCode.NETWORK_TIMEOUT);
				break;
			case SERVER_ERROR:
				listener.onInterstitialFailed(AdsErrorCode.SERVER_ERROR);
				break;
			case UNSPECIFIED:
				listener.onInterstitialFailed(AdsErrorCode.UNSPECIFIED);
				break;
			case VIDEO_CACHE_ERROR:
				listener.onInterstitialFailed(AdsErrorCode.VIDEO_CACHE_ERROR);
				break;
			case VIDEO_DOWNLOAD_ERROR:
				listener.onInterstitialFailed(AdsErrorCode.VIDEO_DOWNLOAD_ERROR);
				break;
			case VIDEO_NOT_AVAILABLE:
				listener.onInterstitialFailed(AdsErrorCode.VIDEO_NOT_AVAILABLE);
				break;
			case VIDEO_PLAYBACK_ERROR:
				listener.onInterstitialFailed(AdsErrorCode.VIDEO_PLAYBACK_ERROR);
				break;

			default:
				listener.onInterstitialFailed(AdsErrorCode.UNSPECIFIED);
				break;
			}
		}
		
		callbackAdsAnalyticsFailed();
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		if (isDebug) Log.i(getClass().getName(),"JavaLog onInterstitialShown.");
		// This static flag is shared with other full-screen ads, so their show() also returns true
		// without showing until 300 ms after this ad is dismissed.
		isAdsShowing = true;
		if(listener != null) {
			listener.onInterstitiaExpanded();
		}
		
		callbackAdsAnalyticsExpanded();
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		if (isDebug) Log.i(getClass().getName(),"JavaLog onInterstitialClicked.");
		if (listener != null) {
			listener.onInterstitialClicked();
		}
		
		callbackAdsAnalyticsClicked();
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		
		Log.i(getClass().getName(), "Interstitial dissmiss thread name = ." + Thread.currentThread().getName());

		isLoaded = false;
		if (isDebug) Log.i(getClass().getName(),"JavaLog onInterstitialDismissed.");
		
		// new Handler() binds to the calling thread's Looper, so this callback must arrive on a
		// thread that has one. The 300 ms delay keeps isAdsShowing true briefly after the ad
		// closes.
		Handler handler = new Handler(); 
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isAdsShowing = false;
				if (listener != null) {
					listener.onInterstitiaCollapsed();
				}
			}
		}, 300);
		
		// Starting the next load here keeps an ad ready for the following show(). It runs before
		// the delayed collapse callback, so a listener that calls show() on collapse may find the
		// load still in flight.
		preload();
		
		callbackAdsAnalyticsCollapsed();
	}
	
	public void setAdsAnalyticsListener(AdsAnalyticsListener adsAnalyticsListener) {
		this.adsAnalyticsListener = adsAnalyticsListener;
	}
	
	/**
	 * Returns null, after logging an error, until getInstance(context) has run, and again after
	 * onDestroy.
	 */
	public static InterstitialAds getInstance() {
		if(instance == null) {
			Log.e("InterstitialAds", "The instance is null,You should call 'InterstitialAds.getInstance(context)' to initialize frist!");
		}
		return instance;
	}
	
	/**
	 * Each event sends a fresh map with Category "ads", an Action such as "request", "load",
	 * "impression" or "collapse", and Label "interstitial".
	 */
	private void callbackAdsAnalyticsPreload() {
		if(adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "request");
			tmpMap.put("Label", "interstitial");
			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}
	
	private void callbackAdsAnalyticsLoaded() {
		if(adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "load");
			tmpMap.put("Label", "interstitial");
			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}
	
	private void callbackAdsAnalyticsFailed() {
		if(adsAnalyticsListener != null) {
			@SuppressWarnings("unused")
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			
		}
	}
	
	private void callbackAdsAnalyticsClicked() {
		if(adsAnalyticsListener != null) {
			@SuppressWarnings("unused")
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			
		}
	}
	
	private void callbackAdsAnalyticsExpanded() {
		if(adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "impression");
			tmpMap.put("Label", "interstitial");
			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}
	
	private void callbackAdsAnalyticsCollapsed() {
		if(adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "collapse");
			tmpMap.put("Label", "interstitial");
			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}
}
