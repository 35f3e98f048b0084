/*
 * Wraps Chartboost interstitials at the "Leaderboard" location behind one shared instance built
 * from an Activity. The constructor starts Chartboost with the app ID and signature read from
 * metadata, installs the delegate and registers a receiver. From then on Chartboost learns the
 * host activity's lifecycle only through broadcasts whose "life_circle" extra names a stage.
 * preload() asks Chartboost to cache an ad, the delegate's didCacheInterstitial sets isLoaded, and
 * show() displays only when isLoaded is set and no full-screen ad is up. Display and dismissal
 * flip the static FullScreenAds.isAdsShowing, and each dismissal starts the next cache.
 */
package com.common.android.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.common.android.ads.listener.AdsAnalyticsListener;
import com.common.android.ads.listener.CrosspromoAdsListener;
import com.common.android.ads.tools.AdsTools;

import java.util.HashMap;

public class CrosspromoAds extends FullScreenAds {


	/**
	 * Action the lifecycle receiver listens for; senders put one of the LIFE_* strings below in
	 * the "life_circle" extra.
	 */
	public static final String ACTION_FILTER = "com.ssc.broadcast.life_cricle";
	public static final String LIFE_START = "onStart";
	public static final String LIFE_STOP = "onStop";
	public static final String LIFE_PAUSE = "onPause";
	public static final String LIFE_DESTROY = "onDestroy";
	public static final String LIFE_RESUME = "onResume";

	/**
	 * Metadata keys for Chartboost's app ID and signature; adId joins them, e.g. "AppID:<id>
	 * AppSignature:<sig>".
	 */
	public static final String APP_ID_KEY = "AppID";
	public static final String APP_SIGNATURE = "AppSignature";
	
	protected static CrosspromoAds instance = null;
	protected boolean isAutoShow;
	/**
	 * Set by didCacheInterstitial and cleared on load failure and on dismissal; show() displays
	 * nothing unless it is true.
	 */
	protected boolean isLoaded;
	protected boolean isDebug;

	private String adId;
	private boolean isInitLaunch;	// 为true时跳过下一次onStart广播
	
	protected AdsAnalyticsListener adsAnalyticsListener;
	protected CrosspromoAdsListener listener;
	
	/**
	 * Set when didDismissInterstitial has run, and cleared on pause only while an ad is loaded;
	 * the resume branch reads it to decide whether to send a dismissal by hand.
	 */
	private boolean isDismissInterstitialCallbacked = false;
	/**
	 * True from didDisplayInterstitial until 300 ms after dismissal; unlike isAdsShowing it tracks
	 * only this class's ad.
	 */
	private boolean isCrosspromoAdsShowing = false;

	/**
	 * 初始化Chartboost参数
	 */
	protected CrosspromoAds(Context context) {
		super(context);
		this.context = context;
		
		isAutoShow = false;
		isLoaded = false;
		isDebug = false;
		
		adId = APP_ID_KEY + ":" + AdsTools.getMetaData(context, APP_ID_KEY) 
				+ " " + APP_SIGNATURE + ":" + AdsTools.getMetaData(context, APP_SIGNATURE);
		
		// The context must be an Activity; this cast and the ones in preload, show and the
		// receiver throw ClassCastException otherwise.
		Chartboost.startWithAppId((Activity) context,
				AdsTools.getMetaData(context, APP_ID_KEY),
				AdsTools.getMetaData(context, APP_SIGNATURE));
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		Chartboost.setDelegate(delegate);
		Chartboost.setImpressionsUseActivities(true);
		Chartboost.setShouldRequestInterstitialsInFirstSession(true);
		// With auto-caching off, a new ad is cached only when preload() runs, which the dismissal
		// callback calls itself.
		Chartboost.setAutoCacheAds(false);
		Chartboost.setShouldDisplayLoadingViewForMoreApps(false);
		Chartboost.onCreate((Activity) context);
		
		// The receiver is registered on this context, so onDestroy must unregister it from the
		// same context.
		context.registerReceiver(lifeCircleReceiver, new IntentFilter(ACTION_FILTER));
	}

	/**
	 * Only the first call's context is kept. Later calls ignore their argument, until onDestroy
	 * clears the instance.
	 */
	public static CrosspromoAds getInstance(Context context) {
		if (instance == null) {
			instance = new CrosspromoAds(context);
		}
		return instance;
	}
	
	public String getAdId() {
		return adId;
	}
	
	@Override
	public void preload() {
		if (isDebug)
			Log.i(getClass().getName(), "JavaLog preload Crosspromo ads.");
		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Chartboost.cacheInterstitial("Leaderboard");
			}
		});
		// This fires right after the cache request is posted, so the "request" event comes before
		// the result, which arrives later through the delegate.
		callbackAdsAnalyticsPreload();
	}
	
	@Override
	public boolean isPreloaded() {
		return isLoaded;
	}
	
	public void setDebugMode(boolean isDebug) {
		this.isDebug = isDebug;
	}
	
	@Override
	public boolean show() {
		if (isDebug)
			Log.i(getClass().getName(), "JavaLog show Crosspromo ads.");
		
		// isAdsShowing is static and shared with other full-screen ads, so while any of them is up
		// a second show is a no-op reported as success.
		if (isAdsShowing) {
			return true;
		} else if(isLoaded){
			((Activity)context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Chartboost.showInterstitial("Leaderboard");
				}
			});
			// True means only that the show was posted to the UI thread; didDisplayInterstitial
			// later confirms the display.
			return true;
		} else {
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
	
	public void setAdsListener(CrosspromoAdsListener listener) {
		this.listener = listener; 
	}
	
	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this must run once per instance.
		context.unregisterReceiver(lifeCircleReceiver);
		instance = null;
	}
	
	public void setAdsAnalyticsListener(AdsAnalyticsListener adsAnalyticsListener) {
		this.adsAnalyticsListener = adsAnalyticsListener;
	}
	
	/**
	 * Returns null, after logging an error, until getInstance(context) has run, and again after
	 * onDestroy.
	 */
	public static CrosspromoAds getInstance() {
		if(instance == null) {
			Log.e("CrosspromoAds", "The instance is null,You should call 'CrosspromoAds.getInstance(context)' to initialize frist!");
		}
		return instance;
	}
	
	private BroadcastReceiver lifeCircleReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without the extra are ignored, and a value that matches no LIFE_*
			// constant falls through every branch.
			String lifeCircle = intent.getStringExtra("life_circle");
			if (lifeCircle == null) {
				return;
			}
			//跳转到游戏Activity后接收发送广播执行onResume
			if (lifeCircle.equals(LIFE_RESUME)) {
				// Resume handling waits on the same flag as onStart but does not clear it; only
				// the start branch does, so a resume that arrives first is skipped as well.
				if (!isInitLaunch) {
					Chartboost.onResume((Activity) context);
					// If this ad was displayed but no dismissal arrived before the activity
					// resumed, the delegate's dismissal is invoked by hand. That still resets the
					// flags, notifies the listener and caches the next ad.
					if (isCrosspromoAdsShowing && Chartboost.getDelegate() != null
							&& !isDismissInterstitialCallbacked) {
						if (isDebug) {
							Log.i(getClass().getName(), "JavaLog call back didDismissInterstitial() by manual.");
						}
						
						Chartboost.getDelegate().didDismissInterstitial("Leaderboard");
					}
				}
				if (isDebug) {
					Log.i(getClass().getName(), "JavaLog lifeCircleReceiver receive onResume.");
				}
			} else if (lifeCircle.equals(LIFE_PAUSE)) {
				Chartboost.onPause((Activity) context);
				if (isDebug) {
					Log.i(getClass().getName(), "JavaLog lifeCircleReceiver receive onPause.");
				}
				
				// After a dismissal isLoaded is false, so the flag stays set until a new ad is
				// cached and a later pause clears it. A resume in between sends no duplicate
				// dismissal.
				if (isLoaded) {
					isDismissInterstitialCallbacked = false;
				}
			} else if (lifeCircle.equals(LIFE_START)) {
				
				if(isInitLaunch){
					isInitLaunch = false;
				}else{
					Chartboost.onStart((Activity) context);
					if (isDebug) {
						Log.i(getClass().getName(),
								"JavaLog lifeCircleReceiver receive onStart.");
					}
				}
			} else if (lifeCircle.equals(LIFE_STOP)) {
				Chartboost.onStop((Activity) context);
				if (isDebug) {
					Log.i(getClass().getName(),
							"JavaLog lifeCircleReceiver receive onStop.");
				}
			} else if (lifeCircle.equals(LIFE_DESTROY)) {
				Chartboost.onDestroy((Activity) context);
				if (isDebug) {
					Log.i(getClass().getName(), "JavaLog lifeCircleReceiver receive onDestroy.");
				}
				// The receiver unregisters itself, so no further lifecycle broadcasts arrive, and the
				// next activity's getInstance(context) builds a new instance.
				onDestroy();
			}
		}
	};

	/**
	 * None of these callbacks checks location, so every Chartboost event is treated as this
	 * class's "Leaderboard" ad.
	 */
	private ChartboostDelegate delegate = new ChartboostDelegate() {
		@Override
		public boolean shouldDisplayInterstitial(String location) {
			// Allowing every display leaves the isAdsShowing and isLoaded checks in show() as the
			// only gate.
			return true;
		}

		@Override
		public void didCacheInterstitial(String location) {
			if (isDebug) {
				Log.i(getClass().getName(), "JavaLog onCrosspromoAdsLoaded.");
			}
			
			isLoaded = true;

			if (listener != null) {
				listener.onCrosspromoLoaded();
			}
			
			callbackAdsAnalyticsLoaded();
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			if (isDebug) {
				Log.i(getClass().getName(), "JavaLog onCrosspromoAdsFailed errorCode: "+error.toString());
			}

			isLoaded = false;
			
			if (listener != null) {
				// Enum constants compare as 0 only against themselves, so this is an equality
				// chain. NO_AD_FOUND becomes NO_FILL, INTERNET_UNAVAILABLE becomes
				// NETWORK_TIMEOUT, INVALID_RESPONSE becomes SERVER_ERROR and any other error
				// becomes UNSPECIFIED.
				if(error.compareTo(CBError.CBImpressionError.NO_AD_FOUND) == 0){
					listener.onCrosspromoFailed(AdsErrorCode.NO_FILL);
				}else if(error.compareTo(CBError.CBImpressionError.INTERNET_UNAVAILABLE) == 0){
					listener.onCrosspromoFailed(AdsErrorCode.NETWORK_TIMEOUT);
				}else if(error.compareTo(CBError.CBImpressionError.INVALID_RESPONSE) == 0){
					listener.onCrosspromoFailed(AdsErrorCode.SERVER_ERROR);
				}else{
					listener.onCrosspromoFailed(AdsErrorCode.UNSPECIFIED);
				}
			}
			
			callbackAdsAnalyticsFailed();
		}

		@Override
		public void didDismissInterstitial(String location) {
			if (isDebug) {
				Log.i(getClass().getName(), "JavaLog onCrosspromoAdsDismissed.");
			}

			isLoaded = false;
			
			isDismissInterstitialCallbacked = true;
			
			Log.i(getClass().getName(), "Cross dissmiss thread name = ." + Thread.currentThread().getName());

			// new Handler() binds to the calling thread's Looper, so this callback must arrive on
			// a thread that has one. The 300 ms delay keeps isAdsShowing true briefly, and during
			// that window show() returns true without showing.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					FullScreenAds.isAdsShowing = false;
					isCrosspromoAdsShowing = false;
					if(listener != null) {
						listener.onCrosspromoCollapsed();
					}
				}
			}, 300);
			
			// The ad is re-cached at once because auto-caching is off. The analytics "collapse"
			// event fires before the delayed listener collapse.
			preload();
			
			callbackAdsAnalyticsCollapsed();
		}

		@Override
		public void didCloseInterstitial(String location) {
		}

		@Override
		public void didClickInterstitial(String location) {
			if (isDebug) {
				Log.i(getClass().getName(), "JavaLog onCrosspromoAdsClicked.");
			}
			
			if (listener != null) {
				listener.onCrosspromoClicked();
			}
			
			callbackAdsAnalyticsClicked();
		}

		@Override
		public void didDisplayInterstitial(String location) {
			if (isDebug) {
				Log.i(getClass().getName(), "JavaLog onCrosspromoAdsShown.");
			}
			
			// This static flag is shared, so from here until 300 ms after dismissal other
			// full-screen ads' show() also returns true without showing.
			FullScreenAds.isAdsShowing = true;
			isCrosspromoAdsShowing = true;
			
			if(listener != null) {
				listener.onCrosspromoExpanded();
			}
			
			callbackAdsAnalyticsExpanded();
		}
	};
	
	/**
	 * Each event sends a fresh map with Category "ads", an Action such as "request", "load",
	 * "impression" or "collapse", and Label "crosspromotion".
	 */
	private void callbackAdsAnalyticsPreload() {
		if(adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "request");
			tmpMap.put("Label", "crosspromotion");
			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}
	
	private void callbackAdsAnalyticsLoaded() {
		if(adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "load");
			tmpMap.put("Label", "crosspromotion");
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
			tmpMap.put("Label", "crosspromotion");
			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}
	
	private void callbackAdsAnalyticsCollapsed() {
		if(adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "collapse");
			tmpMap.put("Label", "crosspromotion");
			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}

}
