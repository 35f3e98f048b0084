/*
 * Robolectric tests of the ad layer as Unity sees it, driven through the game activity's
 * preloadAd, showAd, removeAd, setHiddenX, setPositionX and getAdId. Ad types are the numbers 0 to
 * 5, in the order of getAdId's keys: banner, rect, full-screen interstitial, Chartboost
 * cross-promotion, rewarded and native. Each test loads or shows ads, calls idle so the
 * main-thread callbacks arrive, and then compares the recorded Unity lines, the children of the
 * content view or the shown dialogs. Full-screen ads appear as dialogs, whose buttons tap presses.
 */
package com.common.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError.CBImpressionError;
import com.common.android.UnityTestBase;
import com.common.android.ads.jni.BannerAdsJni;
import com.common.android.ads.jni.CrosspromoAdsJni;
import com.common.android.ads.jni.InterstitialAdsJni;
import com.common.android.ads.jni.NativeBannerAdsJni;
import com.common.android.ads.jni.RectAdsJni;
import com.common.android.ads.jni.RewardedAdsJni;
import com.common.android.ads.listener.AdsAnalyticsListener;
import com.common.android.ads.listener.AdsManagerListener;
import com.mopub.mobileads.MoPubErrorCode;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends UnityTestBase {

    /**
     * android.R.id.content is the frame holding the activity's layout; banner, rect and native
     * views are expected to be attached to it.
     */
    private ViewGroup content() {
        return game.findViewById(android.R.id.content);
    }

    @Test
    public void preloadAllLoadsEveryType() {
        game.preloadAll();
        idle();
        // All six types must report loaded; extra lines such as OnAdsExpanded are allowed because
        // only contains is checked.
        for (int type = 0; type < 6; type++) {
            assertTrue(unity.contains(msg("OnAdsLoaded", type)));
        }
    }

    @Test
    public void preloadAdOfAnUnknownTypeLoadsTheBanner() {
        // 9 is no known type; the expected lines show it handled as type 0, with the banner
        // reporting expanded before loaded.
        game.preloadAd(9);
        idle();
        assertEquals(List.of(msg("OnAdsExpanded", 0), msg("OnAdsLoaded", 0)), unity);
    }

    @Test
    public void bannerRectAndNativeAttachToTheContentViewAndAreRemoved() {
        game.preloadAll();
        idle();
        unity.clear();
        // Removes whatever preloading attached, so the count below is only what showAd adds.
        content().removeAllViews();
        for (int type : new int[] {0, 1, 5}) {
            game.showAd(type);
        }
        // One child each for types 0, 1 and 5.
        assertEquals(3, content().getChildCount());
        assertEquals(List.of(msg("OnAdsExpanded", 0), msg("OnAdsExpanded", 1), msg("OnAdsExpanded", 5)), unity);
        unity.clear();
        game.removeAd(0);
        // Type 2 is the interstitial, which is not in the content view, so the count drops only
        // for the banner, from 3 to 2, and only one collapse is reported.
        game.removeAd(2);
        assertEquals(2, content().getChildCount());
        assertNull(BannerAds.getInstance().banner.getParent());
        assertEquals(List.of(msg("OnAdsCollapsed", 0)), unity);
    }

    @Test
    public void aClosedInterstitialCollapsesAfter300msAndLoadsAgain() {
        game.preloadAd(2);
        idle();
        game.showAd(2);
        idle();
        assertEquals(List.of(msg("OnAdsLoaded", 2), msg("OnAdsExpanded", 2)), unity);
        unity.clear();
        // Close dismisses the dialog; a new load is expected at once, but the collapse only once
        // 300 ms have passed.
        tap("Close");
        // 299 ms is one less than the collapse delay, so the collapse must still be pending here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(List.of(msg("OnAdsLoaded", 2)), unity);
        idle();
        assertEquals(List.of(msg("OnAdsLoaded", 2), msg("OnAdsCollapsed", 2)), unity);
    }

    @Test
    public void anInterstitialThatIsNotReadyStartsALoadAndShowsNothing() {
        final List<String> actions = new ArrayList<String>();
        // Records only each event's Action value.
        InterstitialAds.getInstance().setAdsAnalyticsListener(map -> actions.add((String) map.get("Action")));
        game.showAd(2);
        // A second show while the first load is pending; the expected actions hold one request and
        // one load, so it must start no second load.
        game.showAd(2);
        idle();
        // No dialog was ever created, so nothing was shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(InterstitialAds.getInstance().isPreloaded());
        assertEquals(List.of("request", "load"), actions);
    }

    @Test
    public void aShowingFullScreenAdBlocksAnother() {
        game.preloadAll();
        idle();
        game.showAd(2);
        idle();
        // Rewarded (4) and cross-promotion (3) are asked for while the interstitial dialog is
        // still open; both must be refused, leaving one dialog and no OnAdsExpanded for them.
        game.showAd(4);
        game.showAd(3);
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(unity.contains(msg("OnAdsExpanded", 4)) || unity.contains(msg("OnAdsExpanded", 3)));
    }

    @Test
    public void setHiddenXHidesAndShowsOnlyBannerRectAndNative() {
        for (int type : new int[] {0, 1, 5}) {
            game.showAd(type);
        }
        View[] banners = {BannerAds.getInstance().banner, RectAds.getInstance().banner,
                NativeBannerAds.getInstance().banner};
        for (int type : new int[] {0, 1, 5}) {
            // A second argument of 1 makes the view INVISIBLE and 0 makes it VISIBLE again, as the
            // assertions below show.
            game.setHiddenX(type, 1);
        }
        // Type 2 has no such view; showing it must leave the three views invisible.
        game.setHiddenX(2, 0);
        for (View banner : banners) {
            assertEquals(View.INVISIBLE, banner.getVisibility());
        }
        // Only type 5 is shown again; the banner stays hidden, so each type keeps its own state.
        game.setHiddenX(5, 0);
        assertEquals(View.VISIBLE, banners[2].getVisibility());
        assertEquals(View.INVISIBLE, banners[0].getVisibility());
    }

    @Test
    public void setPositionXPlacesBannerAndNativeInNinePositions() {
        // Row order: top row left to right, then middle, then bottom; positions 160 to 168 index
        // this array.
        int[] gravities = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                Gravity.TOP | Gravity.RIGHT, Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER,
                Gravity.CENTER_VERTICAL | Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT};
        // The banner walks forward while native walks backward: at 161 the banner gets
        // TOP|CENTER_HORIZONTAL and native gets 167, BOTTOM|CENTER_HORIZONTAL, showing that the
        // two types are placed independently.
        for (int position = 160; position <= 168; position++) {
            game.setPositionX(0, position);
            game.setPositionX(5, 168 - (position - 160));
            assertEquals(gravities[position - 160], gravity(BannerAds.getInstance()));
            assertEquals(gravities[168 - position], gravity(NativeBannerAds.getInstance()));
        }
        // The rect is read through its bannerAdViewLayoutParams field; at 160 it expects
        // CENTER|BOTTOM, not the top-left the banner gets.
        game.setPositionX(1, 160);
        assertEquals(Gravity.CENTER | Gravity.BOTTOM, RectAds.getInstance().bannerAdViewLayoutParams.gravity);
    }

    private static int gravity(BannerAds ads) {
        // Assumes FrameLayout params, which the content frame gives; other params would throw
        // ClassCastException.
        return ((FrameLayout.LayoutParams) ads.banner.getLayoutParams()).gravity;
    }

    @Test
    public void getAdIdReadsThePhoneKeys() {
        // Before any preload the interstitial id is the empty string; the keys are expected only
        // after preloadAll.
        assertEquals("", game.getAdId(2));
        game.preloadAll();
        // Placeholder meta-data of the test manifest; cross-promotion reports the Chartboost app
        // id and signature in one string.
        assertEquals(List.of("YOUR_MOPUB_PHONE_BANNER_ID", "YOUR_MOPUB_PHONE_RECT_ID",
                "YOUR_MOPUB_PHONE_FULLSCREEN_ID",
                "AppID:YOUR_CHARTBOOST_APP_ID AppSignature:YOUR_CHARTBOOST_APP_SIGNATURE",
                "YOUR_MOPUB_PHONE_REWARDED_ID", "YOUR_MOPUB_PHONE_NATIVE_ID"), adIds());
    }

    /**
     * The large qualifier makes a large screen, on which every MoPub key switches to its tablet
     * form while the Chartboost value stays the same.
     */
    @Test
    @Config(qualifiers = "large")
    public void getAdIdReadsTheTabletKeysOnALargeScreen() {
        game.preloadAll();
        assertEquals(List.of("YOUR_MOPUB_TABLET_BANNER_ID", "YOUR_MOPUB_TABLET_RECT_ID",
                "YOUR_MOPUB_TABLET_FULLSCREEN_ID",
                "AppID:YOUR_CHARTBOOST_APP_ID AppSignature:YOUR_CHARTBOOST_APP_SIGNATURE",
                "YOUR_MOPUB_TABLET_REWARDED_ID", "YOUR_MOPUB_TABLET_NATIVE_ID"), adIds());
    }

    private List<String> adIds() {
        List<String> ids = new ArrayList<String>();
        for (int type = 0; type < 6; type++) {
            ids.add(game.getAdId(type));
        }
        return ids;
    }

    @Test
    public void aLoadWithNoAdUnitFails() {
        // With the phone interstitial key gone, the load must fail as UNSPECIFIED instead of
        // reporting loaded.
        removeMetaData(InterstitialAds.PHONE_FULL_SCREEN_KEY);
        game.preloadAd(2);
        idle();
        assertEquals(List.of("AdsManager OnAdsFailed {\"ad_type\":\"2\",\"error_msg\":\"UNSPECIFIED\"}"), unity);
    }

    @Test
    public void errorsMapToTheirAdsErrorCodes() {
        game.preloadAll();
        idle();
        unity.clear();
        // The SDK callbacks are invoked directly with a null view or ad; the preloading above
        // means the instances and the Chartboost delegate exist by now.
        BannerAds.getInstance().onBannerFailed(null, MoPubErrorCode.NETWORK_TIMEOUT);
        RectAds.getInstance().onBannerFailed(null, MoPubErrorCode.MISSING_AD_UNIT_ID);
        InterstitialAds.getInstance().onInterstitialFailed(null, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        RewardedAds.getInstance().onInterstitialFailed(null, MoPubErrorCode.NO_FILL);
        Chartboost.getDelegate().didFailToLoadInterstitial("Leaderboard", CBImpressionError.NO_AD_FOUND);
        Chartboost.getDelegate().didFailToLoadInterstitial("Leaderboard", CBImpressionError.INTERNET_UNAVAILABLE);
        Chartboost.getDelegate().didFailToLoadInterstitial("Leaderboard", CBImpressionError.INVALID_RESPONSE);
        Chartboost.getDelegate().didFailToLoadInterstitial("Leaderboard", CBImpressionError.MISSING_APP_ID);
        // Expected, in call order: MoPub codes keep their names except MISSING_AD_UNIT_ID, which
        // becomes UNSPECIFIED; Chartboost's NO_AD_FOUND, INTERNET_UNAVAILABLE, INVALID_RESPONSE
        // and MISSING_APP_ID become NO_FILL, NETWORK_TIMEOUT, SERVER_ERROR and UNSPECIFIED.
        String[][] expected = {{"0", "NETWORK_TIMEOUT"}, {"1", "UNSPECIFIED"}, {"2", "VIDEO_PLAYBACK_ERROR"},
                {"4", "NO_FILL"}, {"3", "NO_FILL"}, {"3", "NETWORK_TIMEOUT"}, {"3", "SERVER_ERROR"},
                {"3", "UNSPECIFIED"}};
        // Indexes from 0 because unity was cleared; lines after the eighth are not checked.
        for (int i = 0; i < expected.length; i++) {
            assertEquals("AdsManager OnAdsFailed {\"ad_type\":\"" + expected[i][0] + "\",\"error_msg\":\""
                    + expected[i][1] + "\"}", unity.get(i));
        }
    }

    @Test
    public void aClickOnAnAdIsReported() {
        game.preloadAll();
        idle();
        unity.clear();
        BannerAds.getInstance().banner.performClick();
        // A click is sent with the fixed text onAdsClicked, not an ad_type JSON.
        assertEquals(List.of("AdsManager OnAdsClicked onAdsClicked"), unity);
    }

    @Test
    public void aFinishedOrSkippedRewardedVideoRewards() {
        game.preloadAd(4);
        idle();
        game.showAd(4);
        idle();
        // Finish must reward 10 coins with isskipped 0; Skip must give 0 coins with isskipped 1;
        // each close must collapse once.
        tap("Finish");
        idle();
        // No preloadAd comes before this second show, yet tap("Skip") needs a dialog, so the ad
        // must be ready again after the first close.
        game.showAd(4);
        idle();
        tap("Skip");
        idle();
        assertTrue(unity.contains("AdsManager OnRewarded {\"item_name\":\"coins\",\"amount\":\"10\",\"isskipped\":\"0\"}"));
        assertTrue(unity.contains("AdsManager OnRewarded {\"item_name\":\"coins\",\"amount\":\"0\",\"isskipped\":\"1\"}"));
        assertEquals(2, unity.stream().filter(m -> m.equals(msg("OnAdsCollapsed", 4))).count());
    }

    @Test
    public void eachJniReportsItsOwnAdType() {
        final List<String> events = new ArrayList<String>();
        // The proxy implements every AdsManagerListener method by recording its name and first
        // argument; it assumes each call has an argument, since a no-argument call would leave
        // args null.
        AdsManagerListener listener = (AdsManagerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AdsManagerListener.class}, (proxy, method, args) -> {
                    events.add(method.getName() + " " + args[0]);
                    return null;
                });
        ((BannerAdsJni) BannerAdsJni.getInstance()).setAdsManagerListener(listener);
        ((RectAdsJni) RectAdsJni.getInstance()).setAdsManagerListener(listener);
        ((InterstitialAdsJni) InterstitialAdsJni.getInstance()).setAdsManagerListener(listener);
        ((CrosspromoAdsJni) CrosspromoAdsJni.getInstance()).setAdsManagerListener(listener);
        ((RewardedAdsJni) RewardedAdsJni.getInstance()).setAdsManagerListener(listener);
        ((NativeBannerAdsJni) NativeBannerAdsJni.getInstance()).setAdsManagerListener(listener);
        // With auto-show off the banner only loads, while rect and native still report expanded
        // before loaded, as the expected list shows.
        BannerAds.getInstance().setAutoShow(false);
        BannerAds.getInstance().preload();
        RectAds.getInstance().preload();
        InterstitialAds.getInstance().preload();
        CrosspromoAds.getInstance().preload();
        RewardedAds.getInstance().preload();
        NativeBannerAds.getInstance().preload();
        idle();
        assertEquals(List.of("onAdsLoaded AdTypeBannerAds", "onAdsExpanded AdTypeRectAds",
                "onAdsLoaded AdTypeRectAds", "onAdsLoaded AdTypeInterstitialAds",
                "onAdsLoaded AdTypeCrosspromoAds", "onAdsLoaded AdTypeRewardedAds",
                "onAdsExpanded AdTypeNativeAds", "onAdsLoaded AdTypeNativeAds"), events);
        // Nothing reaches Unity when the ads are loaded directly and heard through the JNI
        // listeners.
        assertTrue(unity.isEmpty());
    }

    @Test
    public void analyticsListenersHearRequestLoadImpressionAndCollapse() {
        final List<String> events = new ArrayList<String>();
        // Records each event's category, action and label.
        AdsAnalyticsListener listener = map -> events.add(map.get("Category") + " " + map.get("Action") + " " + map.get("Label"));
        BannerAds.getInstance().setAdsAnalyticsListener(listener);
        InterstitialAds.getInstance().setAdsAnalyticsListener(listener);
        CrosspromoAds.getInstance().setAdsAnalyticsListener(listener);
        game.preloadAd(0);
        idle();
        // For the banner the impression comes before the load is reported.
        List<String> expected = new ArrayList<String>(List.of("ads request banner", "ads impression banner", "ads load banner"));
        for (int type : new int[] {2, 3}) {
            game.preloadAd(type);
            idle();
            game.showAd(type);
            idle();
            tap("Close");
            idle();
            // Expected order for each full-screen ad across its preload, show and close: after the
            // impression, closing leads to a new request, the collapse, and another load.
            for (String action : new String[] {"request", "load", "impression", "request", "collapse", "load"}) {
                expected.add("ads " + action + (type == 2 ? " interstitial" : " crosspromotion"));
            }
        }
        assertEquals(expected, events);
    }

    @Test
    public void aBannerThatDoesNotAutoShowStaysDetachedUntilShown() {
        BannerAds banner = BannerAds.getInstance();
        banner.setAutoShow(false);
        game.preloadAd(0);
        idle();
        assertEquals(List.of(msg("OnAdsLoaded", 0)), unity);
        assertNull(banner.banner.getParent());
        banner.show();
        assertSame(content(), banner.banner.getParent());
        // After idle the margins must be 10, 20, 8, 18: left and top as given, right and bottom
        // two less.
        banner.setLayout(10, 20);
        idle();
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) banner.banner.getLayoutParams();
        assertEquals(List.of(10, 20, 8, 18), List.of(margins.leftMargin, margins.topMargin,
                margins.rightMargin, margins.bottomMargin));
        // onDestroy must detach the view, clear the singleton so getInstance gives null, and send
        // a final collapse.
        banner.onDestroy();
        assertNull(banner.banner.getParent());
        assertNull(BannerAds.getInstance());
        assertEquals(msg("OnAdsCollapsed", 0), unity.get(unity.size() - 1));
    }

    @Test
    public void bannerCallsFromAnotherThreadRunOnTheUiThread() throws Exception {
        final BannerAds banner = BannerAds.getInstance();
        banner.setAutoShow(false);
        game.preloadAd(0);
        idle();
        // Shows from a worker thread; the view is found attached only after idle, and the repeated
        // show checks that a second call is harmless.
        onAnotherThread(() -> {
            banner.show();
            banner.show();
        });
        idle();
        assertSame(content(), banner.banner.getParent());
        onAnotherThread(banner::onDestroy);
        idle();
        assertNull(banner.banner.getParent());
    }

    private static void onAnotherThread(Runnable calls) throws InterruptedException {
        // join makes the calls finish before the test idles the main looper, so whatever they
        // posted is queued by then.
        Thread thread = new Thread(calls);
        thread.start();
        thread.join();
    }
}
