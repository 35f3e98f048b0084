/*
 * Replacement for Quantcast Measurement's client, which no registry serves. It keeps its session
 * and records every event it is given in the log under the tag "QuantcastClient"; an event that
 * comes outside a session is dropped, and the log says so. Nothing is uploaded.
 */
package com.quantcast.measurement.service;

import android.content.Context;
import android.util.Log;

public final class QuantcastClient {

    private static final String TAG = "QuantcastClient";

    private static String apiKey;

    private QuantcastClient() {
    }

    /**
     * This stub ignores userId and labels, and Quantcast's client sends them with its measurement.
     */
    public static void activityStart(Context context, String apiKey, String userId,
            String[] labels) {
        QuantcastClient.apiKey = apiKey;
        Log.i(TAG, "session started for " + apiKey);
    }

    public static void activityStop() {
        Log.i(TAG, "session ended for " + apiKey);
        apiKey = null;
    }

    /**
     * How many events a real client holds before an upload; this one uploads nothing.
     */
    public static void setUploadEventCount(int count) {
    }

    /**
     * Every event is logged here whatever this says.
     */
    public static void enableLogging(boolean enabled) {
    }

    public static void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public static void logEvent(String eventName, String label) {
        String line = label == null ? eventName : eventName + " " + label;
        if (apiKey != null) {
            Log.i(TAG, "event " + line);
        } else {
            Log.w(TAG, "no session, dropped " + line);
        }
    }
}
