/*
 * Replacement for AnySDK's framework, which no registry serves: init starts its session and
 * release ends it, each logged under the tag "AnySDK".
 */
package com.anysdk.framework.java;

import android.app.Activity;
import android.util.Log;

public final class AnySDK {

    private static final String TAG = "AnySDK";

    private static AnySDK instance;

    /**
     * The app key of the running session, or null; AnySDKAnalytics records events only in one.
     */
    String appKey;

    private AnySDK() {
    }

    public static AnySDK getInstance() {
        if (instance == null) {
            instance = new AnySDK();
        }
        return instance;
    }

    public void init(Activity activity, String appKey, String appSecret, String privateKey,
            String oauthLoginServer) {
        this.appKey = appKey;
        Log.i(TAG, "session started for " + appKey);
    }

    public void release() {
        Log.i(TAG, "session ended for " + appKey);
        appKey = null;
    }
}
