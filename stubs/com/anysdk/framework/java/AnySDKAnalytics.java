/*
 * Replacement for AnySDK's analytics plug-in, which no registry serves. It records every event it
 * is given in the log under the tag "AnySDKAnalytics"; an event that comes outside an AnySDK
 * session is dropped, and the log says so.
 */
package com.anysdk.framework.java;

import android.util.Log;

import java.util.Map;

public final class AnySDKAnalytics {

    private static final String TAG = "AnySDKAnalytics";

    private static AnySDKAnalytics instance;

    private AnySDKAnalytics() {
    }

    public static AnySDKAnalytics getInstance() {
        if (instance == null) {
            instance = new AnySDKAnalytics();
        }
        return instance;
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Map<String, String> parameters) {
        String line = parameters == null ? eventName : eventName + " " + parameters;
        if (AnySDK.getInstance().appKey != null) {
            Log.i(TAG, "event " + line);
        } else {
            Log.w(TAG, "no session, dropped " + line);
        }
    }
}
