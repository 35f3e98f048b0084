/*
 * Lets analytics code read manifest meta-data through the reader the ad classes use, with the same
 * null for an absent key.
 */
package com.common.android.analyticscenter.utils;

import android.content.Context;

import com.common.android.ads.tools.AdsTools;

public class Util {

    /**
     * The application's manifest meta-data value as a String, or null when it is absent.
     */
    public static String getMetaData(Context context, String key) {
        return AdsTools.getMetaData(context, key);
    }
}
