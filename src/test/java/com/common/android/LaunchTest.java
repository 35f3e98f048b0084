/*
 * Checks start-up and the system functions through the game activity built by UnityTestBase.
 * controller drives the activity's life cycle and unity collects the messages sent to Unity. The
 * tests cover the singletons made at start-up, and the crosspromo life cycle across pause, resume
 * and a second activity. They also cover rate us, news blast and opening a url, and the
 * game-object names that messages go to. idle() follows every step that posts work, so queued
 * callbacks land before each assertion.
 */
package com.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.common.android.ads.jni.BannerAdsJni;
import com.common.android.ads.jni.CrosspromoAdsJni;
import com.common.android.ads.jni.InterstitialAdsJni;
import com.common.android.ads.jni.NativeBannerAdsJni;
import com.common.android.ads.jni.RectAdsJni;
import com.common.android.ads.jni.RewardedAdsJni;
import com.common.android.jni.STSystemFunction;
import com.common.android.unityplugins.UnityAdsManager;
import com.common.android.unityplugins.UnityAnalyticsManager;
import com.common.android.unityplugins.UnityInternalManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends UnityTestBase {

    @Test
    public void theStartCreatesTheAdsAndTheSystemFunctions() {
        assertTrue(BannerAdsJni.getInstance() instanceof BannerAdsJni);
        assertTrue(RectAdsJni.getInstance() instanceof RectAdsJni);
        assertTrue(InterstitialAdsJni.getInstance() instanceof InterstitialAdsJni);
        assertTrue(CrosspromoAdsJni.getInstance() instanceof CrosspromoAdsJni);
        assertTrue(RewardedAdsJni.getInstance() instanceof RewardedAdsJni);
        assertTrue(NativeBannerAdsJni.getInstance() instanceof NativeBannerAdsJni);
        assertTrue(STSystemFunction.getInstance() != null);
        // The ads manager's listener must be the very activity under test.
        assertSame(game, UnityAdsManager.getInstance(null).getAdsManagerListener());
    }

    @Test
    public void aResumeAfterAShownCrosspromoReplaysTheMissingDismiss() {
        game.preloadAd(3);
        idle();
        // A pause and resume before any show must add nothing after the load message.
        controller.pause().resume();
        idle();
        assertEquals(List.of(msg("OnAdsLoaded", 3)), unity);
        game.showAd(3);
        idle();
        // Pausing while the crosspromo is on screen gives only the expanded message; no collapse
        // has been sent yet.
        controller.pause();
        idle();
        assertEquals(List.of(msg("OnAdsLoaded", 3), msg("OnAdsExpanded", 3)), unity);
        controller.resume();
        idle();
        // On resume the close is made up: a new load, then the collapse, in that order.
        assertEquals(List.of(msg("OnAdsLoaded", 3), msg("OnAdsExpanded", 3), msg("OnAdsLoaded", 3),
                msg("OnAdsCollapsed", 3)), unity);
        // The game is closed and opened again in the same process: the new activity's crosspromo
        // follows its own life cycle.
        controller.pause().stop().destroy();
        idle();
        unity.clear();
        controller = Robolectric.buildActivity(Game.class).setup();
        // The new activity takes the old one's message listener, so its messages go to the same
        // unity list, cleared above so only the second run's messages are compared.
        controller.get().setAdsUnityMsgLister(game.getAdsUnityMsgLister());
        controller.get().preloadAd(3);
        idle();
        controller.get().showAd(3);
        idle();
        controller.pause().resume();
        idle();
        assertEquals(List.of(msg("OnAdsLoaded", 3), msg("OnAdsExpanded", 3), msg("OnAdsLoaded", 3),
                msg("OnAdsCollapsed", 3)), unity);
    }

    @Test
    public void rateUsRecordsARatingAndOpensTheStorePage() {
        game.rateUs();
        // Later is tapped first to prove a closed dialog records nothing; only Rate on the second
        // dialog sets the flag.
        button(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game.isRated());
        game.rateUs();
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isRated());
        // The store url ends with the test package's name.
        assertEquals("market://details?id=com.common.android",
                shadowOf(game).getNextStartedActivity().getDataString());
    }

    private static android.widget.Button button(int which) {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    @Test
    public void dissmissRateUsClosesTheDialog() {
        game.rateUs();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog checked is the one rateUs just showed; dismissing it must not count as a
        // rating.
        game.dissmissRateUs();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(game.isRated());
    }

    @Test
    public void newsBlastShowsTheNewsFromTheManifest() {
        game.doNewsblast();
        assertEquals("YOUR_NEWS_BLAST_MESSAGE", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Once the key is removed and the shown dialogs are reset, a second call must show
        // nothing, so the latest dialog is null.
        removeMetaData(STSystemFunction.NEWS_BLAST_KEY);
        ShadowDialog.reset();
        game.doNewsblast();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void openWithUrlViewsTheUrl() {
        game.openWithUrl("http://localhost/news");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost/news", intent.getDataString());
    }

    @Test
    public void adMessagesGoToTheAdsGameObject() {
        game.setAdsGameObjName("Ads2");
        game.setAnalyticsGameObjName("Analytics");
        game.setNBGameObjName("NewsBlast");
        game.preloadAd(2);
        idle();
        // Ad messages go to the name set by setAdsGameObjName, with the ad type as the string "2";
        // the other two names are only stored in their own managers.
        assertEquals(List.of("Ads2 OnAdsLoaded {\"ad_type\":\"2\"}"), unity);
        assertEquals("Analytics", UnityAnalyticsManager.getInstance(null).getGameObjName());
        assertEquals("NewsBlast", UnityInternalManager.getInstance(null).getGameObjectName());
    }
}
