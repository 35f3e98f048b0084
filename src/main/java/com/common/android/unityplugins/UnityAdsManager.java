/*
 * Exposes ad operations to callers that name ad kinds by integer codes, turning each code into an
 * AdType through getAdType and forwarding to the matching JNI ad singleton. Each operation first
 * checks that the singleton exists, so calls made before an ad object is created do nothing. The
 * listener held here reaches the ad objects only when preloadAll or preloadAd runs, so
 * setAdsManagerListener must be called before preloading. Only banner, rect and native ads respond
 * to removeAd and setHidden, and only banner and native respond to setBannerPosition.
 */
package com.common.android.unityplugins;

import android.content.Context;

import com.common.android.ads.AdType;
import com.common.android.ads.jni.BannerAdsJni;
import com.common.android.ads.jni.CrosspromoAdsJni;
import com.common.android.ads.jni.InterstitialAdsJni;
import com.common.android.ads.jni.NativeBannerAdsJni;
import com.common.android.ads.jni.RectAdsJni;
import com.common.android.ads.jni.RewardedAdsJni;
import com.common.android.ads.listener.AdsManagerListener;

public class UnityAdsManager {
	private static final String TAG = "UnityAdsManager";
	/**
	 * Created lazily by getInstance and shared by every later caller.
	 */
	private static UnityAdsManager instance = null;
	
	private Context context = null;
	/**
	 * Passed to each ad object during preloading; if setAdsManagerListener has not been called,
	 * null is passed on.
	 */
	private AdsManagerListener adsManagerListener = null;
	
	private String gameObjName = null;
	
	private UnityAdsManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the first call's context is stored; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static UnityAdsManager getInstance(Context context) {
		if (instance == null) {
			instance = new UnityAdsManager(context);
		}
		
		return instance;
	}
	
	public AdsManagerListener getAdsManagerListener() {
		return adsManagerListener;
	}
	
	/**
	 * Stores the listener only; ad objects that were already preloaded keep the listener they
	 * received until they are preloaded again.
	 */
	public void setAdsManagerListener(AdsManagerListener adsManagerListener) {
		this.adsManagerListener = adsManagerListener;
	}
	
	/**
	 * Each of the six ad kinds whose singleton exists is preloaded, then given the current
	 * listener right after its preload call.
	 */
	public void preloadAll() {
		if (BannerAdsJni.getInstance() != null) {
			BannerAdsJni.getInstance().preload();
			((BannerAdsJni) BannerAdsJni.getInstance()).setAdsManagerListener(adsManagerListener);
		}
		if (RectAdsJni.getInstance() != null) {
			RectAdsJni.getInstance().preload();
			((RectAdsJni) RectAdsJni.getInstance()).setAdsManagerListener(adsManagerListener);
		}
		if (InterstitialAdsJni.getInstance() != null) {
			InterstitialAdsJni.getInstance().preload();
			((InterstitialAdsJni) InterstitialAdsJni.getInstance()).setAdsManagerListener(adsManagerListener);
		}
		if (CrosspromoAdsJni.getInstance() != null) {
			CrosspromoAdsJni.getInstance().preload();
			((CrosspromoAdsJni) CrosspromoAdsJni.getInstance()).setAdsManagerListener(adsManagerListener);
		}
		if (RewardedAdsJni.getInstance() != null) {
			RewardedAdsJni.getInstance().preload();
			((RewardedAdsJni) RewardedAdsJni.getInstance()).setAdsManagerListener(adsManagerListener);
		}
		if (NativeBannerAdsJni.getInstance() != null) {
			NativeBannerAdsJni.getInstance().preload();
			((NativeBannerAdsJni) NativeBannerAdsJni.getInstance()).setAdsManagerListener(adsManagerListener);
		}
	}
	/**
	 * Runs the same steps as preloadAll for a single type; for example, preloadAd(3) preloads the
	 * cross-promo ad and attaches the listener to it alone.
	 */
	public void preloadAd(int adType) {
		// getAdType only yields the six types listed below, so the default branch is not reached
		// here.
		switch (getAdType(adType)) {
		case AdTypeBannerAds : 
			if (BannerAdsJni.getInstance()!=null) {
				BannerAdsJni.getInstance().preload();
				((BannerAdsJni)BannerAdsJni.getInstance()).setAdsManagerListener(adsManagerListener);
			}
			break;
		case AdTypeRectAds :
			if (RectAdsJni.getInstance()!=null) {
				RectAdsJni.getInstance().preload();
				((RectAdsJni)RectAdsJni.getInstance()).setAdsManagerListener(adsManagerListener);
			}
			break;
		case AdTypeInterstitialAds :
			if (InterstitialAdsJni.getInstance()!=null) {
				InterstitialAdsJni.getInstance().preload();
				((InterstitialAdsJni)InterstitialAdsJni.getInstance()).setAdsManagerListener(adsManagerListener);
			}
			break;
		case AdTypeCrosspromoAds : 
			if (CrosspromoAdsJni.getInstance()!=null) {
				CrosspromoAdsJni.getInstance().preload();
				((CrosspromoAdsJni)CrosspromoAdsJni.getInstance()).setAdsManagerListener(adsManagerListener);
			}
			break;
		case AdTypeRewardedAds : 
			if (RewardedAdsJni.getInstance()!=null) {
				RewardedAdsJni.getInstance().preload();
				((RewardedAdsJni)RewardedAdsJni.getInstance()).setAdsManagerListener(adsManagerListener);
			}
			break;
		case AdTypeNativeAds :
			if (NativeBannerAdsJni.getInstance()!=null) {
				NativeBannerAdsJni.getInstance().preload();
				((NativeBannerAdsJni)NativeBannerAdsJni.getInstance()).setAdsManagerListener(adsManagerListener);
			}
			break;
		default : 
			break;
		}
	}
	
	/**
	 * Shows the ad without touching the listener, so a listener set after preloading is not picked
	 * up here.
	 */
	public void showAd(int adType) {
		switch (getAdType(adType)) {
		case AdTypeBannerAds : 
			if (BannerAdsJni.getInstance()!=null) {
				BannerAdsJni.getInstance().show();
			}
			break;
		case AdTypeRectAds :
			if (RectAdsJni.getInstance()!=null) {
				RectAdsJni.getInstance().show();
			}
			break;
		case AdTypeInterstitialAds :
			if (InterstitialAdsJni.getInstance()!=null) {
				InterstitialAdsJni.getInstance().show();
			}
			break;
		case AdTypeCrosspromoAds : 
			if (CrosspromoAdsJni.getInstance()!=null) {
				CrosspromoAdsJni.getInstance().show();
			}
			break;
		case AdTypeRewardedAds : 
			if (RewardedAdsJni.getInstance()!=null) {
				RewardedAdsJni.getInstance().show();
			}
			break;
		case AdTypeNativeAds :
			if (NativeBannerAdsJni.getInstance()!=null) {
				NativeBannerAdsJni.getInstance().show();
			}
			break;
		default : 
			break;
		}
	}
	
	/**
	 * Codes 2 to 4 fall through to default and do nothing, while an out-of-range code such as 9
	 * maps to banner and removes it.
	 */
	public void removeAd(int adType) {
		switch (getAdType(adType)) {
		case AdTypeBannerAds : 
			if (BannerAdsJni.getInstance()!=null) {
				BannerAdsJni.getInstance().remove();
			}
			break;
		case AdTypeRectAds :
			if (RectAdsJni.getInstance()!=null) {
				RectAdsJni.getInstance().remove();
			}
			break;
		case AdTypeNativeAds :
			if (NativeBannerAdsJni.getInstance()!=null) {
				NativeBannerAdsJni.getInstance().remove();
			}
			break;
		default : 
			break;
		}
	}
	
	/**
	 * The flag is inverted for setVisible: setHidden(1, true) calls setVisible(false) on the rect
	 * ad.
	 */
	public void setHidden(int adType, boolean bHidden) {
		switch (getAdType(adType)) {
		case AdTypeBannerAds : 
			if (BannerAdsJni.getInstance()!=null) {
				BannerAdsJni.getInstance().setVisible(!bHidden);
			}
			break;
		case AdTypeRectAds :
			if (RectAdsJni.getInstance()!=null) {
				RectAdsJni.getInstance().setVisible(!bHidden);
			}
			break;
		case AdTypeNativeAds:
			if (NativeBannerAdsJni.getInstance()!=null) {
				NativeBannerAdsJni.getInstance().setVisible(!bHidden);
			}
			break;
		default : 
			break;
		}
	}
	
	/**
	 * bannerPosition is passed through unchanged to setLayout; rect code 1 and codes 2 to 4 are
	 * ignored.
	 */
	public void setBannerPosition(int adType, int bannerPosition) {
		switch (getAdType(adType)) {
		case AdTypeBannerAds : 
			if (BannerAdsJni.getInstance()!=null) {
				BannerAdsJni.getInstance().setLayout(bannerPosition);
			}
			break;
		case AdTypeNativeAds : 
			if (NativeBannerAdsJni.getInstance()!=null) {
				NativeBannerAdsJni.getInstance().setLayout(bannerPosition);
			}
			break;
		default : 
			break;
		}
	}
	
	/**
	 * The result is "" both when the matching ad object does not exist and when it reports null,
	 * so callers need not check for null.
	 */
	public String getAdid(int adType) {
		String id = "";
		
		switch (getAdType(adType)) {
		case AdTypeBannerAds : 
			if (BannerAdsJni.getInstance()!=null) {
				id = BannerAdsJni.getInstance().getAdId();
			}
			break;
		case AdTypeRectAds :
			if (RectAdsJni.getInstance()!=null) {
				id = RectAdsJni.getInstance().getAdId();
			}
			break;
		case AdTypeInterstitialAds :
			if (InterstitialAdsJni.getInstance()!=null) {
				id = InterstitialAdsJni.getInstance().getAdId();
			}
			break;
		case AdTypeCrosspromoAds : 
			if (CrosspromoAdsJni.getInstance()!=null) {
				id = CrosspromoAdsJni.getInstance().getAdId();
			}
			break;
		case AdTypeRewardedAds : 
			if (RewardedAdsJni.getInstance()!=null) {
				id = RewardedAdsJni.getInstance().getAdId();
			}
			break;
		case AdTypeNativeAds :
			if (NativeBannerAdsJni.getInstance()!=null) {
				id = NativeBannerAdsJni.getInstance().getAdId();
			}
			break;
		default : 
			break;
		}
		
		if(id == null) {
			id = "";
		}
		
		return id;
	}

	// Unknown values fall back to banner ads.
	private AdType getAdType(int adType) {
		// Chained conditionals map 0 to banner, 1 to rect, 2 to interstitial, 3 to cross-promo, 4
		// to rewarded and 5 to native; for example, -1 or 6 yields banner, so every public method
		// treats them like code 0.
		return (adType==0) ? AdType.AdTypeBannerAds : 
					 ((adType==1) ? AdType.AdTypeRectAds : 
					 ((adType==2) ? AdType.AdTypeInterstitialAds : 
					 ((adType==3) ? AdType.AdTypeCrosspromoAds : 
					 ((adType==4) ? AdType.AdTypeRewardedAds :
					 ((adType==5) ? AdType.AdTypeNativeAds : AdType.AdTypeBannerAds)))));
	}
	
	/**
	 * The name is only stored; nothing in this class reads it besides this getter.
	 */
	public String getGameObjName() {
		return gameObjName;
	}

	public void setGameObjName(String gameObjName) {
		this.gameObjName = gameObjName;
	}
}
