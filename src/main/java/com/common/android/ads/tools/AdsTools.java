/*
 * Gives the ad classes the two checks they use to pick an ad unit: isTablet classifies the screen
 * and getMetaData reads a manifest value, so each ad reads its tablet or phone key.
 */
package com.common.android.ads.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class AdsTools {

    /**
     * A large or extra-large screen counts as a tablet.
     */
    public static boolean isTablet(Context context) {
        // The size bits are masked out of screenLayout and compared as numbers: small (1) and
        // normal (2) fall below large (3), while large and xlarge (4) count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The application's manifest meta-data value as a String, or null when it is absent. A
     * numeric-looking value is stored as an Integer, so it is read with get() and converted.
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app with no meta-data at all has a null bundle, which is treated the same as an
            // absent key.
            Object value = metaData == null ? null : metaData.get(key);
            if (value != null) {
                return String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AdsTools", "JavaLog getMetaData failed for key " + key, e);
        }
        return null;
    }
}
