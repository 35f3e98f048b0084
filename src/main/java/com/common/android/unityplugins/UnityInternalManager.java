/*
 * Gives callers rate-us, news-blast and URL-opening actions by forwarding each one to the
 * STSystemFunction singleton, and skips the call when that singleton is absent.
 */
package com.common.android.unityplugins;

import android.content.Context;

import com.common.android.jni.STSystemFunction;

public class UnityInternalManager {
	private static UnityInternalManager instance = null;
	private static final String TAG = "UnityInternalManager";
	
	private Context context = null;

	private String gameObjectName = null;
	
	private UnityInternalManager(Context context) {
		this.context = context;		
	}
	
	/**
	 * As with the other managers here, only the first context is kept.
	 */
	public static UnityInternalManager getInstance(Context context) {
		if (instance == null) {
			instance = new UnityInternalManager(context);
		}
		return instance;
	}
	
	/**
	 * The name is stored for callers only; no method of this class reads it.
	 */
	public void setGameObjectName(String gameObjectName) {
		this.gameObjectName = gameObjectName;
	}
	
	public String getGameObjectName() {
		return gameObjectName;
	}
	
	public void doNewsBlast() {
		if (STSystemFunction.getInstance() != null) {
			STSystemFunction.getInstance().newsBlast();
		}
	}
	
	public void rateUs() {
		if (STSystemFunction.getInstance() != null) {
			STSystemFunction.getInstance().rateUs();
		}
	}
	
	public void dissmissRateUs() {
		if (STSystemFunction.getInstance() != null) {
			STSystemFunction.getInstance().dismissRateUs();
		}
	}
	
	/**
	 * Returns false when STSystemFunction is absent, so a missing system layer reads as not rated.
	 */
	public boolean isRated() {
		boolean rst = false;
		
		if (STSystemFunction.getInstance() != null) {
			rst = STSystemFunction.getInstance().isRate();
		}
		return rst;
	}
	
	/**
	 * The url is passed on as given, with no check here for null or format.
	 */
	public void openUrl(String url) {
		if (STSystemFunction.getInstance() != null) {
			STSystemFunction.getInstance().openUrl(url);
		}
	}
}
