/*
 * Buffers events in memory and appends them to EVENTS_FILE. setup starts a session with a fresh
 * random id and sets the buffer size. doAnalytics adds one JSON line per event and flushes once
 * the buffer is full. endSession flushes the rest and clears the id. Each of these locks the
 * single instance, so events from several threads never interleave in pending.
 */
package com.common.android.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The library's own event log, kept on the device: each event is one JSON line (session, time,
 * name, params) in the file EVENTS_FILE of the app's files folder.
 */
public class Analytics {

    public static final String EVENTS_FILE = "analytics_events.log";

    private static Analytics instance;

    private final File file;

    private final List<String> pending = new ArrayList<String>();

    /**
     * With the default 1, or any value of 0 or less, every event is written as soon as it is
     * recorded; with 5, the fifth event writes all five.
     */
    private int bufferSize = 1;

    /**
     * Null before setup and after endSession; events recorded then are still written, and org.json
     * leaves out a key whose value is null, so their lines have no session key.
     */
    private String sessionId;

    private Analytics(Context context) {
        file = new File(context.getFilesDir(), EVENTS_FILE);
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context);
        }
        return instance;
    }

    /**
     * Starts a session. bufferSize events are held before they are written out.
     */
    public synchronized void setup(int bufferSize) {
        this.bufferSize = bufferSize;
        sessionId = UUID.randomUUID().toString();
    }

    /**
     * Records the event, with the time, for the current session. params may be null.
     */
    public synchronized void doAnalytics(String name, String params) {
        JSONObject event = new JSONObject();
        try {
            event.put("session", sessionId);
            event.put("time", System.currentTimeMillis());
            event.put("name", name);
            // A null params is dropped by org.json the same way, so the line then has no params
            // key.
            event.put("params", params);
        } catch (JSONException e) {
            Log.e("Analytics", "JavaLog doAnalytics failed for " + name, e);
            return;
        }
        pending.add(event.toString());
        if (pending.size() >= bufferSize) {
            flush();
        }
    }

    /**
     * Closes the session and writes what is pending.
     */
    public synchronized void endSession() {
        flush();
        sessionId = null;
    }

    /**
     * Drops the instance, so that the next getInstance builds a new one.
     */
    public void destroy() {
        synchronized (Analytics.class) {
            instance = null;
        }
    }

    private void flush() {
        if (pending.isEmpty()) {
            return;
        }
        FileOutputStream out = null;
        try {
            // true opens the file for appending, so lines from earlier sessions and earlier starts
            // are kept.
            out = new FileOutputStream(file, true);
            for (String event : pending) {
                out.write((event + "\n").getBytes("UTF-8"));
            }
            // Cleared only after every write succeeded, so on an IOException the events stay
            // pending for the next flush.
            pending.clear();
        } catch (IOException e) {
            Log.e("Analytics", "JavaLog writing " + file + " failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("Analytics", "JavaLog closing " + file + " failed", e);
                }
            }
        }
    }
}
