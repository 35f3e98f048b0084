/*
 * Replacement for Flurry Analytics' FlurryAgent: the served releases lack init(Context, String) and
 * onPageView(). It keeps its session and records every event it is given in the log under the tag
 * "FlurryAgent"; an event that comes outside a session is dropped, and the log says so.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static String apiKey;

    private static boolean inSession;

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
        FlurryAgent.apiKey = apiKey;
    }

    public static void onStartSession(Context context) {
        inSession = true;
        Log.i(TAG, "session started for " + apiKey);
    }

    public static void onEndSession(Context context) {
        inSession = false;
        Log.i(TAG, "session ended for " + apiKey);
    }

    public static void onPageView() {
        record("page view", null);
    }

    public static void logEvent(String eventName) {
        record("event " + eventName, null);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        record("event " + eventName, parameters);
    }

    public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
        record((timed ? "timed event " : "event ") + eventName, parameters);
    }

    /**
     * This stub always returns a fixed string, where Flurry returns its SDK's release version.
     */
    public static String getReleaseVersion() {
        return "replacement";
    }

    /**
     * This stub only writes events to the device log, unlike Flurry Analytics, which sends them to
     * its servers.
     */
    private static void record(String what, Map<String, String> parameters) {
        String line = parameters == null ? what : what + " " + parameters;
        if (inSession) {
            Log.i(TAG, line);
        } else {
            Log.w(TAG, "no session, dropped " + line);
        }
    }
}
