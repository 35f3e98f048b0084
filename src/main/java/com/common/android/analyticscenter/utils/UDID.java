/*
 * Gives one id per install: the first call stores a random UUID in private preferences, and every
 * later call reads it back. The lock on the class keeps two first calls in this process from
 * making two different ids.
 */
package com.common.android.analyticscenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UDID {

    private static final String PREFS = "com.common.android.udid";

    private static final String KEY = "udid";

    /**
     * A random id made on the first call and kept in the app's preferences, so it stays the same
     * for this install. Never null.
     */
    public static synchronized String getUDID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String udid = prefs.getString(KEY, null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, udid).commit();
        }
        return udid;
    }
}
