/*
 * Robolectric tests of AnalyticsCenter as driven from the game activity, checking which services
 * start and what each receives. Flurry and Quantcast are observed through the lines their
 * replacement clients log under FlurryAgent and QuantcastClient. Google Analytics is observed
 * through its GAv4 log and the tracker and analytics fields, and the library's own Analytics
 * through the JSON lines it writes to its events file. The file is read only after
 * endAnalyticsSession, because the expectations show events reaching it only when the session
 * ends.
 */
package com.common.android.analyticscenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.android.UnityTestBase;
import com.common.android.analytics.Analytics;

import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends UnityTestBase {

    /**
     * Bitwise OR of the four service flags; the session calls take such a mask.
     */
    private static final int ALL = AnalyticsCenter.FLURRY | AnalyticsCenter.ANALYTICS
            | AnalyticsCenter.GOOGLE | AnalyticsCenter.QUANTCAST;

    /** What a replacement client logged under its tag. */
    private static List<String> logged(String tag) {
        List<String> lines = new ArrayList<String>();
        // Only the message text is kept, so tests compare what was logged, not its level.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The own Analytics' written events, as "name params". */
    private List<String> stored() throws Exception {
        // A missing file means nothing was written and gives an empty list, not an error.
        File file = new File(game.getFilesDir(), Analytics.EVENTS_FILE);
        List<String> events = new ArrayList<String>();
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath())) {
                JSONObject event = new JSONObject(line);
                // Every stored line must carry a positive time and a non-empty session id,
                // whatever the event.
                assertTrue(event.getLong("time") > 0 && !event.getString("session").isEmpty());
                // The null fallback makes an event without params read as "name null", as the
                // screen event MainMenu does.
                events.add(event.getString("name") + " " + event.optString("params", null));
            }
        }
        return events;
    }

    private static AnalyticsCenter center() {
        return AnalyticsCenter.getInstace();
    }

    @Test
    public void startAnalyticsSessionStartsOnlyTheChosenServices() throws Exception {
        // Only the Flurry and Quantcast bits are set, so Google and the own Analytics must stay
        // off: tracker stays null and no file is written.
        game.startAnalyticsSession(AnalyticsCenter.FLURRY | AnalyticsCenter.QUANTCAST);
        game.sendAnalyticsEvent("level", "win", "level_3", "5");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("level", "3");
        center().sendEvent("bonus", map);
        game.endAnalyticsSession();
        // Flurry gets the game event as level_win with label and value, while a map event is
        // prefixed UserEvent_ and logged as timed; Quantcast gets the label alone, or the map as
        // key:value|.
        assertEquals(List.of("session started for YOUR_FLURRY_KEY", "event level_win {label=level_3, value=5}",
                "timed event UserEvent_bonus {level=3}", "session ended for YOUR_FLURRY_KEY"), logged("FlurryAgent"));
        assertEquals(List.of("session started for YOUR_QUANTCAST_API_KEY", "event level_win level_3",
                "event bonus level:3|", "session ended for YOUR_QUANTCAST_API_KEY"), logged("QuantcastClient"));
        assertNull(center().tracker);
        assertEquals(List.of(), stored());
    }

    @Test
    public void startAllAnalyticsSessionsStartsEveryService() throws Exception {
        game.startAllAnalyticsSessions();
        assertTrue(center().mIsFlurryInited && center().mIsAnalyticsInited && center().mIsGoogleInited
                && center().mIsQuantcastInited);
        assertNotNull(center().tracker);
        assertEquals(List.of("session started for YOUR_FLURRY_KEY"), logged("FlurryAgent"));
        assertEquals(List.of("session started for YOUR_QUANTCAST_API_KEY"), logged("QuantcastClient"));
    }

    /** The hit that Google Analytics logs, on its own thread, for the given screen. */
    private static String googleScreenHit(String screen) throws InterruptedException {
        // Google Analytics logs from its own thread, so the log is polled up to 100 times at 100
        // ms, about ten seconds, before null is returned.
        for (int tries = 0; tries < 100; tries++) {
            for (String line : logged("GAv4")) {
                // The trailing comma keeps cd=MainMenu from matching a longer screen name that
                // begins with it.
                if (line.startsWith("Hit delivery requested") && line.contains("cd=" + screen + ",")) {
                    return line;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void eventsAndScreensReachEveryStartedService() throws Exception {
        // Makes Log.isLoggable true for the GAv4 tag down to VERBOSE, before the services start.
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        game.startAllAnalyticsSessions();
        game.sendAnalyticsEvent("level", "win", "level_3", "5");
        // An empty value is left out everywhere: Flurry gets {label=sword} and the stored params
        // are just label:sword.
        game.sendAnalyticsEvent("shop", "open", "sword", "");
        // With a null category the name falls back to UserEvent_quit; Quantcast gets nothing for
        // it and the stored label is empty.
        game.sendAnalyticsEvent(null, "quit", null, null);
        game.sendAnalyticsScreenEvent("MainMenu");
        assertEquals(List.of(), stored());
        // sc=start is the Measurement Protocol's session-start control, and the screen hit must
        // not carry it; if no hit arrives in time, null makes this line throw.
        assertFalse(googleScreenHit("MainMenu").contains("sc=start"));
        game.endAnalyticsSession();
        // The screen is stored with no params, and Flurry logs a page view before the MainMenu
        // event.
        assertEquals(List.of("level_win label:level_3|value:5", "shop_open label:sword",
                "UserEvent_quit label:", "MainMenu null"), stored());
        assertEquals(List.of("session started for YOUR_FLURRY_KEY", "event level_win {label=level_3, value=5}",
                "event shop_open {label=sword}", "event UserEvent_quit", "page view", "event MainMenu",
                "session ended for YOUR_FLURRY_KEY"), logged("FlurryAgent"));
        assertEquals(List.of("session started for YOUR_QUANTCAST_API_KEY", "event level_win level_3",
                "event shop_open sword", "event MainMenu", "session ended for YOUR_QUANTCAST_API_KEY"),
                logged("QuantcastClient"));
    }

    @Test
    public void endAnalyticsSessionEndsEachServiceOnce() throws Exception {
        game.startAllAnalyticsSessions();
        game.endAnalyticsSession();
        // The second end must do nothing: each service logs its end once and every init flag stays
        // false.
        game.endAnalyticsSession();
        assertFalse(center().mIsFlurryInited || center().mIsAnalyticsInited || center().mIsGoogleInited
                || center().mIsQuantcastInited);
        assertNull(center().analytics);
        assertEquals(1, logged("FlurryAgent").stream().filter(l -> l.startsWith("session ended")).count());
        assertEquals(1, logged("QuantcastClient").stream().filter(l -> l.startsWith("session ended")).count());
    }

    @Test
    public void analyticsCenterSendsKeyValuesMapsAndItsVersion() throws Exception {
        // Flurry and the own Analytics only, so events go to Flurry's log and to the file.
        center().startSession(game, AnalyticsCenter.FLURRY | AnalyticsCenter.ANALYTICS);
        center().sendEvent("key", "value");
        HashMap<String, String> map = new HashMap<String, String>();
        // An empty map sends nothing, as neither expected list has an "empty" event.
        center().sendEvent("empty", map);
        map.put("level", "3");
        center().sendEvent("bonus", map);
        center().endSession();
        assertEquals(List.of("UserEvent_key label:value", "UserEvent_bonus level:3|"), stored());
        assertEquals(List.of("session started for YOUR_FLURRY_KEY", "event UserEvent_key {label=value}",
                "timed event UserEvent_bonus {level=3}", "session ended for YOUR_FLURRY_KEY"), logged("FlurryAgent"));
        // Service and version pairs, joined by |, in the expected order.
        assertEquals("AnalyticsSDK:1.0.3|Flurry:replacement|GA:8487000", center().getVersion());
    }

    @Test
    public void debugModeOnlyLogs() throws Exception {
        // In debug mode nothing reaches Flurry, Google or the file; AnalyticsCenter logs instead
        // under its class name, one "JavaLog send" line for each of the three sends.
        center().setDebugMode(true);
        game.startAllAnalyticsSessions();
        game.sendAnalyticsEvent("level", "win", "level_3", "5");
        center().sendEvent("bonus", new HashMap<String, String>());
        game.sendAnalyticsScreenEvent("MainMenu");
        game.endAnalyticsSession();
        assertEquals(List.of(), logged("FlurryAgent"));
        assertNull(center().tracker);
        assertEquals(List.of(), stored());
        assertEquals(3, logged(AnalyticsCenter.class.getName()).stream().filter(l -> l.startsWith("JavaLog send")).count());
    }

    @Test
    public void endGoogleSessionEndsGoogleAnalyticsAlone() {
        game.startAllAnalyticsSessions();
        // Only Google's flag and the analytics field are cleared; the other services keep running.
        center().endGoogleSession();
        assertFalse(center().mIsGoogleInited);
        assertNull(center().analytics);
        assertTrue(center().mIsFlurryInited && center().mIsAnalyticsInited && center().mIsQuantcastInited);
    }

    @Test
    public void aMissingQuantcastKeyLeavesQuantcastOff() {
        // With the Quantcast key removed, starting Quantcast alone must leave it uninitialised,
        // and later events log nothing for it.
        removeMetaData(AnalyticsCenter.QUANTCAST_API_KEY);
        game.startAnalyticsSession(AnalyticsCenter.QUANTCAST);
        game.sendAnalyticsEvent("level", "win", "level_3", "5");
        assertFalse(center().mIsQuantcastInited);
        assertEquals(List.of(), logged("QuantcastClient"));
    }

    @Test
    public void analyticsCenterJniWorksWithoutTheNativeLibrary() {
        // getInstace here must return the JNI subclass, which still starts Flurry and passes
        // events on.
        AnalyticsCenter center = AnalyticsCenterJni.getInstace();
        assertTrue(center instanceof AnalyticsCenterJni);
        center.startSession(game, AnalyticsCenter.FLURRY);
        // With a null label, Flurry logs level_win with no parameters even though a value of 5 is
        // given.
        game.sendAnalyticsEvent("level", "win", null, "5");
        assertEquals(List.of("session started for YOUR_FLURRY_KEY", "event level_win"), logged("FlurryAgent"));
    }
}
