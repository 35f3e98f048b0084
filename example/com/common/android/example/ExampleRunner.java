/*
 * Drives the whole plug-in under Robolectric, the way Unity and a player would. It builds
 * GameActivity, preloads every ad and shows the six ad types in AD_TYPES order, closing each
 * full-screen one through its dialog button. It then calls the positioning, removal, analytics and
 * system-function entry points. After each step that posts work, idle() runs the main looper, so
 * posted shows, callbacks and dialogs finish before the next call. At the end it prints the dialog
 * count and the log lines of two analytics tags.
 */
package com.common.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android (Robolectric) starts GameActivity, then the runner calls the plug-in once per
 * method as Unity would, and taps the word buttons of each full-screen ad as a player would. Every
 * message sent back to Unity is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    /**
     * The loop counter is passed as the ad type, so these names must stay in AdType's order, from
     * banner at 0 to native at 5.
     */
    private static final String[] AD_TYPES = {"banner", "rect", "interstitial", "crosspromo", "rewarded", "native"};

    @Test
    public void run() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.setAdsGameObjName("AdsManager");
        game.startAnalyticsSession(1 | 2 | 4 | 8);
        game.preloadAll();
        idle();
        for (int type = 0; type < AD_TYPES.length; type++) {
            System.out.println("-- showAd " + AD_TYPES[type] + ", ad id: " + game.getAdId(type));
            game.showAd(type);
            idle();
            // Types 2 and 3 (interstitial, crosspromo) are closed with Close and type 4 (rewarded)
            // with Finish; banner, rect and native ads are never tapped.
            if (type == 2 || type == 3) {
                tap("Close");
            } else if (type == 4) {
                tap("Finish");
            }
        }
        game.setPositionX(0, 160);
        game.setHiddenX(5, 1);
        game.removeAd(1);
        game.sendAnalyticsEvent("level", "win", "level_3", "5");
        game.sendAnalyticsScreenEvent("MainMenu");
        game.rateUs();
        game.doNewsblast();
        game.openWithUrl("http://localhost/");
        game.endAnalyticsSession();
        idle();
        System.out.println("-- dialogs shown: " + ShadowDialog.getShownDialogs().size());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("FlurryAgent") || item.tag.equals("QuantcastClient")) {
                System.out.println("-- " + item.tag + ": " + item.msg);
            }
        }
    }

    /**
     * Clicks the first view in the latest shown dialog whose text contains word, then idles so the
     * click's callbacks run; when no view matches, get(0) throws and the run fails.
     */
    private static void tap(String word) {
        Dialog ad = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<View>();
        ad.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        System.out.println("-- tap " + word);
        ((Button) found.get(0)).performClick();
        idle();
    }

    /** Runs what is due on the main thread, and what falls due in the next second. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
