/*
 * Keeps the context from the first getInstance(Context) and uses it for every system function.
 * newsBlast, rateUs and dismissRateUs post their work to the UI thread through that context as an
 * Activity, so they run in call order. rateUs keeps its dialog in rateUsDialog for dismissRateUs,
 * and saves a "Rate" answer in private preferences that isRate reads on later starts. openUrl
 * starts a view intent, which the Rate button also uses for the store page.
 */
package com.common.android.jni;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.common.android.ads.tools.AdsTools;

/**
 * The system functions a game calls: rate us, news blast and opening a url.
 */
public class STSystemFunction {

    public static final String NEWS_BLAST_KEY = "NewsBlast_message";

    private static final String PREFS = "com.common.android.rateus";

    private static final String RATED_KEY = "rated";

    private static STSystemFunction instance = null;

    private Context context;

    private AlertDialog rateUsDialog;

    private STSystemFunction(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept. The context must be an Activity, for the dialogs.
     */
    public static STSystemFunction getInstance(Context context) {
        if (instance == null) {
            instance = new STSystemFunction(context);
        }
        return instance;
    }

    /**
     * May return null if getInstance(Context) was never called. It only logs in that case.
     */
    public static STSystemFunction getInstance() {
        if (instance == null) {
            Log.e("STSystemFunction", "The instance is null,You should call 'STSystemFunction.getInstance(context)' to initialize first!");
        }
        return instance;
    }

    /**
     * Shows the news from the manifest meta-data NEWS_BLAST_KEY with an "OK" button; without
     * news nothing shows.
     */
    public void newsBlast() {
        // Read on the calling thread before posting, so an absent key shows nothing and posts no
        // UI work.
        final String message = AdsTools.getMetaData(context, NEWS_BLAST_KEY);
        if (message == null) {
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(context).setMessage(message)
                        .setPositiveButton("OK", null).show();
            }
        });
    }

    /**
     * "Rate" records that the user rated and opens the app's store page; "Later" only closes.
     */
    public void rateUs() {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Replaced on each call, so dismissRateUs only closes the latest rate dialog.
                rateUsDialog = new AlertDialog.Builder(context)
                        .setMessage("Do you enjoy this game? Please rate it.")
                        .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Saved before the store is opened, so the rating stays recorded
                                // even when starting the store activity throws.
                                getPreferences().edit().putBoolean(RATED_KEY, true).commit();
                                openUrl("market://details?id=" + context.getPackageName());
                            }
                        })
                        .setNegativeButton("Later", null).show();
            }
        });
    }

    /**
     * Posted like rateUs, so a dismiss right after rateUs runs after the dialog is shown; with no
     * dialog, or one already closed, it does nothing.
     */
    public void dismissRateUs() {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                if (rateUsDialog != null && rateUsDialog.isShowing()) {
                    rateUsDialog.dismiss();
                }
            }
        });
    }

    /**
     * Whether the user chose "Rate", on this start or an earlier one.
     */
    public boolean isRate() {
        return getPreferences().getBoolean(RATED_KEY, false);
    }

    public void openUrl(String url) {
        // Started from the kept context with no FLAG_ACTIVITY_NEW_TASK, which works because that
        // context is an Activity; with no app to handle the url, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
