/*
 * Base for Robolectric tests that drive an MkUnityActivity subclass and capture what it would send
 * to Unity. Before each test, startGame sets the static instance fields of the ad and analytics
 * classes to null through reflection and resets the full-screen showing flag. It then builds and
 * sets up a Game activity and installs a listener that appends "gameObject method msg" to the
 * unity list. Subclasses call the activity's methods, run the main looper with idle, press dialog
 * buttons with tap, and compare unity with strings built by msg.
 */
package com.common.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.common.android.ads.BannerAds;
import com.common.android.ads.CrosspromoAds;
import com.common.android.ads.FullScreenAds;
import com.common.android.ads.InterstitialAds;
import com.common.android.ads.NativeBannerAds;
import com.common.android.ads.RectAds;
import com.common.android.ads.RewardedAds;
import com.common.android.analytics.Analytics;
import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.jni.STSystemFunction;
import com.common.android.unityplugins.MkUnityActivity;
import com.common.android.unityplugins.UnityAdsManager;
import com.common.android.unityplugins.UnityAnalyticsManager;
import com.common.android.unityplugins.UnityInternalManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts a game activity as Android would and records what Unity receives, one "method msg" line
 * per message. The library's singletons outlive a test, so they are cleared before each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase {

    /**
     * An empty subclass: everything the tests exercise is inherited from MkUnityActivity.
     */
    public static class Game extends MkUnityActivity {
    }

    protected ActivityController<Game> controller;
    protected Game game;
    /**
     * Filled by the listener set in startGame, in arrival order; tests clear it to check only what
     * follows.
     */
    protected final List<String> unity = new ArrayList<String>();

    @Before
    public void startGame() {
        // Pairs of class and static field name; the names differ per class, so each must match the
        // field in that class or setStaticField fails.
        Object[][] singletons = {{BannerAds.class, "instance"}, {RectAds.class, "rectInstance"},
                {NativeBannerAds.class, "instance"}, {InterstitialAds.class, "instance"},
                {CrosspromoAds.class, "instance"}, {RewardedAds.class, "_instance"},
                {UnityAdsManager.class, "instance"}, {UnityAnalyticsManager.class, "instance"},
                {UnityInternalManager.class, "instance"}, {AnalyticsCenter.class, "mInstance"},
                {STSystemFunction.class, "instance"}, {Analytics.class, "instance"}};
        for (Object[] singleton : singletons) {
            // Null drops the object left in the static field by an earlier test run in the same
            // class loader.
            ReflectionHelpers.setStaticField((Class<?>) singleton[0], (String) singleton[1], null);
        }
        // Reset for the same reason: a value left true by a test that ended with a full-screen ad
        // up would otherwise carry into the next one.
        ReflectionHelpers.setStaticField(FullScreenAds.class, "isAdsShowing", false);
        // setup() drives the activity through create, start, post-create, resume and visible, as
        // Android does when launching it.
        controller = Robolectric.buildActivity(Game.class).setup();
        game = controller.get();
        // msg builds lines that begin with this name, so the two must agree.
        game.setAdsGameObjName("AdsManager");
        // Installed after setup, so anything sent to Unity during launch is not in the list.
        game.setAdsUnityMsgLister(new MkUnityActivity.UnityMessageListener() {
            public void sendMessage(String gameObject, String method, String msg) {
                unity.add(gameObject + " " + method + " " + msg);
            }
        });
    }

    /** Runs what is due on the main thread and what falls due within a second. */
    protected static void idle() {
        // In Robolectric's paused looper mode posted work does not run by itself; idleFor advances
        // the fake clock, so tasks delayed by up to 1000 ms also run, such as the 300 ms collapse
        // checked in AdsTest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static String msg(String method, int adType) {
        // Example: msg("OnAdsLoaded", 2) gives AdsManager OnAdsLoaded {"ad_type":"2"}, with the
        // type quoted as a JSON string.
        return "AdsManager " + method + " {\"ad_type\":\"" + adType + "\"}";
    }

    /** Taps the word button of the dialog on top, as a player would. */
    protected static void tap(String word) {
        ArrayList<View> found = new ArrayList<View>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Searches the dialog's whole view tree; text matching is case-insensitive and matches any
        // view whose text contains the word, so the first match is pressed. No dialog gives a
        // NullPointerException here, and no match makes get(0) throw.
        dialog.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** As if the manifest had no such meta-data. */
    protected void removeMetaData(String key) {
        // Edits the package info Robolectric parsed from the manifest, so later reads of the
        // application's meta-data through the package manager no longer find the key; call it
        // before the code under test reads it.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.remove(key);
    }
}
