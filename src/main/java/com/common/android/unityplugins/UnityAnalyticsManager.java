/*
 * Forwards analytics calls to the AnalyticsCenter singleton, checking on each call that getInstace
 * returns non-null, so calls made before that object exists are dropped.
 */
package com.common.android.unityplugins;

import android.content.Context;

import com.common.android.analyticscenter.AnalyticsCenter;

public class UnityAnalyticsManager {
	private static final String TAG = "UnityAnalyticsManager";
	private static UnityAnalyticsManager instance = null;
	
	private Context context = null;
	
	private String gameObjName = null;
	
	private UnityAnalyticsManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the first context is kept, and it is not what startSession uses, since startSession
	 * takes its own context argument.
	 */
	public static UnityAnalyticsManager getInstance(Context context) {
		if (instance == null) {
			instance = new UnityAnalyticsManager(context);
		}
		
		return instance;
	}
	
	public void startSession(Context context, int types) {
		if (AnalyticsCenter.getInstace() != null) {
			AnalyticsCenter.getInstace().startSession(context, types);
		}
	}
	
	/**
	 * Starts every service that AnalyticsCenter offers.
	 */
	public void startAllSessions(Context context) {
		// The four flags are combined with bitwise OR into one mask for startSession.
		startSession(context, AnalyticsCenter.FLURRY | AnalyticsCenter.ANALYTICS
				| AnalyticsCenter.GOOGLE | AnalyticsCenter.QUANTCAST);
	}
	
	public void endSession() {
		if (AnalyticsCenter.getInstace() != null) {
			AnalyticsCenter.getInstace().endSession();
		}
	}
	
	/**
	 * All four arguments are forwarded unchanged.
	 */
	public void sendEvent(String category, String action, String label, long value) {
		if (AnalyticsCenter.getInstace() != null) {
			AnalyticsCenter.getInstace().sendEvent(category, action, label, value);
		}
	}
	
	public void sendScreenEvent(String screenName) {
		if (AnalyticsCenter.getInstace() != null) {
			AnalyticsCenter.getInstace().sendScreenEvent(screenName);
		}
	}
	
	public void setDebugMode(boolean bDebug) {
		if (AnalyticsCenter.getInstace() != null) {
			AnalyticsCenter.getInstace().setDebugMode(bDebug);
		}
	}
	
	public boolean getDebugMode() {
		if (AnalyticsCenter.getInstace() != null) {
			return AnalyticsCenter.getInstace().getDebugMode();
		}
		
		// Reports true when AnalyticsCenter is absent, even though setDebugMode had nothing to
		// change in that case.
		return true;
	}

	public String getGameObjName() {
		return gameObjName;
	}

	public void setGameObjName(String gameObjName) {
		this.gameObjName = gameObjName;
	}
}
