/*
 * Abstract launch activity that bridges a Unity game to native ad, analytics and in-house feature
 * managers. onCreate fetches the three singleton managers and registers this activity as the ads
 * listener, so the forwarding methods rely on onCreate having run. Those methods pass Unity calls
 * on to the managers, converting int flags and numeric strings where needed. Ad callbacks are
 * turned into JSON text and pushed back to Unity through the message listener, addressed to the
 * game object name held by the ads manager. Nothing is sent while no listener is set.
 */
package com.common.android.unityplugins;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.common.android.LaunchActivity;
import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.listener.AdsManagerListener;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MkUnityActivity extends LaunchActivity implements
		AdsManagerListener {
	/**
	 * Callback that delivers a message string to a named method on a named Unity game object; it
	 * is supplied through setAdsUnityMsgLister.
	 */
	public interface UnityMessageListener {
		public void sendMessage(String gameobject, String method, String msg);
	}

	protected UnityAdsManager mUnityAdsManger;
	protected UnityAnalyticsManager mUnityAnalyticsManager;
	protected UnityInternalManager mUnityInternalManager;
	/**
	 * Stays null until setAdsUnityMsgLister is called; each ad callback checks it first and drops
	 * the event while it is null.
	 */
	protected UnityMessageListener mAdsUnityMsgLister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityAdsManger = UnityAdsManager.getInstance(this);
		// Registering this activity routes the manager's ad events to the AdsManagerListener
		// callbacks implemented below.
		mUnityAdsManger.setAdsManagerListener(this);

		mUnityAnalyticsManager = UnityAnalyticsManager.getInstance(this);

		mUnityInternalManager = UnityInternalManager.getInstance(this);
	}

	public UnityMessageListener getAdsUnityMsgLister() {
		return mAdsUnityMsgLister;
	}

	public void setAdsUnityMsgLister(UnityMessageListener mAdsUnityMsgLister) {
		this.mAdsUnityMsgLister = mAdsUnityMsgLister;
	}

	public void preloadAll() {
		mUnityAdsManger.preloadAll();
	}

	public void preloadAd(int type) {
		mUnityAdsManger.preloadAd(type);
	}

	public void showAd(int type) {
		mUnityAdsManger.showAd(type);
	}

	public void removeAd(int type) {
		mUnityAdsManger.removeAd(type);
	}

	public void setHiddenX(int type, int hidden) {
		// Unity passes an int flag: only 1 becomes true, and any other value, such as 0 or 2,
		// passes false.
		mUnityAdsManger.setHidden(type, hidden == 1);
	}

	public void setPositionX(int type, int pos) {
		mUnityAdsManger.setBannerPosition(type, pos);
	}

	public void setAdsGameObjName(String name) {
		mUnityAdsManger.setGameObjName(name);
	}

	public String getAdId(int type) {
		return mUnityAdsManger.getAdid(type);
	}

	public void startAnalyticsSession(int types) {
		mUnityAnalyticsManager.startSession(this, types);
	}

	public void startAllAnalyticsSessions() {
		mUnityAnalyticsManager.startAllSessions(this);
	}

	public void endAnalyticsSession() {
		mUnityAnalyticsManager.endSession();
	}

	public void sendAnalyticsEvent(String category, String action, String label,
			String value) {
		// -1 stands for "no value" when value is null or empty. Otherwise the text is parsed, so
		// "42" becomes 42, while text like "abc" throws NumberFormatException out of this method.
		long tmpValue = -1;
		if (!TextUtils.isEmpty(value)) {
			tmpValue = Long.parseLong(value);
		}
		mUnityAnalyticsManager.sendEvent(category, action, label, tmpValue);
	}

	public void sendAnalyticsScreenEvent(String screenName) {
		mUnityAnalyticsManager.sendScreenEvent(screenName);
	}

	public void setAnalyticsGameObjName(String name) {
		mUnityAnalyticsManager.setGameObjName(name);
	}

	public void doNewsblast() {
		mUnityInternalManager.doNewsBlast();
	}

	public void setNBGameObjName(String name) {
		mUnityInternalManager.setGameObjectName(name);
	}

	public void rateUs() {
		mUnityInternalManager.rateUs();
	}

	public void dissmissRateUs() {
		mUnityInternalManager.dissmissRateUs();
	}

	public void openWithUrl(String url) {
		mUnityInternalManager.openUrl(url);
	}

	public boolean isRated() {
		return mUnityInternalManager.isRated();
	}

	/**
	 * 广告加载成功返回
	 * 
	 * @param adType
	 *            加载成功广告类型
	 */
	@Override
	public void onAdsLoaded(AdType adType) {
		Log.d("LaunchActivity", "call back onAdsLoaded----");
		if (mAdsUnityMsgLister != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				// The ad type is sent as its enum ordinal in string form, so the third AdType
				// constant gives {"ad_type":"2"}. Reordering the AdType constants changes what
				// Unity receives.
				jsonObject.put("ad_type", String.valueOf(adType.ordinal()));
			} catch (JSONException e) {
				// The exception is only logged, and the message below is still sent with whatever
				// fields were added.
				e.printStackTrace();
			}
			String msg = jsonObject.toString();
			// The target game object is the name stored in the ads manager through
			// setAdsGameObjName.
			mAdsUnityMsgLister.sendMessage(mUnityAdsManger.getGameObjName(),
					"OnAdsLoaded", msg);
		}
	}

	/**
	 * 广告点击
	 * 
	 * @param adType
	 *            广告类型
	 */
	@Override
	public void onAdsClicked(AdType adType) {
		Log.d("LaunchActivity", "call back onAdsClicked----");
		if (mAdsUnityMsgLister != null) {
			// Unlike the other callbacks, this one sends fixed text and no ad type, so Unity
			// cannot tell which ad was clicked.
			mAdsUnityMsgLister.sendMessage(mUnityAdsManger.getGameObjName(),
					"OnAdsClicked", "onAdsClicked");
		}
	}

	/**
	 * banner广告收起
	 * 
	 * @param adType
	 *            收起广告类型
	 */
	@Override
	public void onAdsCollapsed(AdType adType) {
		Log.d("LaunchActivity", "call back onAdsCollapsed----");
		if (mAdsUnityMsgLister != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("ad_type", String.valueOf(adType.ordinal()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String msg = jsonObject.toString();
			mAdsUnityMsgLister.sendMessage(mUnityAdsManger.getGameObjName(),
					"OnAdsCollapsed", msg);
		}
	}

	/**
	 * banner展开
	 * 
	 * @param adType
	 *            展开广告类型
	 */
	@Override
	public void onAdsExpanded(AdType adType) {
		Log.d("LaunchActivity", "call back onAdsExpanded----");
		if (mAdsUnityMsgLister != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("ad_type", String.valueOf(adType.ordinal()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String msg = jsonObject.toString();
			mAdsUnityMsgLister.sendMessage(mUnityAdsManger.getGameObjName(),
					"OnAdsExpanded", msg);
		}
	}

	/**
	 * 广告加载失败
	 * 
	 * @param adType
	 *            广告类型
	 * @param adsErrorCode
	 *            错误码
	 */
	@Override
	public void onAdsFailed(AdType adType, AdsErrorCode adsErrorCode) {
		Log.d("LaunchActivity", "call back onAdsFailed----");
		if (mAdsUnityMsgLister != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("ad_type", String.valueOf(adType.ordinal()));
				// The error code's toString text is sent alongside the ordinal, so both fields
				// appear in the same JSON object.
				jsonObject.put("error_msg", adsErrorCode.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String msg = jsonObject.toString();
			mAdsUnityMsgLister.sendMessage(mUnityAdsManger.getGameObjName(),
					"OnAdsFailed", msg);
		}
	}

	/**
	 * 奖励视频广告奖励
	 * 
	 * @param item
	 *            奖励项
	 * @param rewardAmount
	 *            奖励金额
	 * @param skip
	 *            是否跳过
	 */
	@Override
	public void onRewarded(String item, int rewardAmount, boolean skip) {
		Log.d("LaunchActivity", "call back onRewarded----");

		if (mAdsUnityMsgLister != null) {

			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("item_name", item);
				jsonObject.put("amount", String.valueOf(rewardAmount));
				// The skip flag is encoded as the string "1" or "0", matching the string form used
				// for amount.
				jsonObject.put("isskipped", String.valueOf(skip ? 1 : 0));
				String msg = jsonObject.toString();
				// The send sits inside the try block, so if any put throws, nothing reaches Unity.
				// The other callbacks send a partial message instead.
				mAdsUnityMsgLister.sendMessage(mUnityAdsManger.getGameObjName(),
						"OnRewarded", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
