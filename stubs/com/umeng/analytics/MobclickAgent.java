// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent): nothing is sent
// anywhere, events are only recorded in memory so tests can read them.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static final List<RecordedEvent> events = new ArrayList<>();
    private static volatile String signedInProvider;
    private static volatile String signedInUserId;
    private static volatile PageMode pageMode;

    public enum PageMode {
        AUTO
    }

    /** One onEventObject call, as recorded. */
    public static final class RecordedEvent {
        public final String eventId;
        public final Map<String, Object> params;

        RecordedEvent(String eventId, Map<String, Object> params) {
            this.eventId = eventId;
            this.params = params;
        }

        @Override
        public String toString() {
            return eventId + " " + params;
        }
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        Map<String, Object> copy = params == null
                ? Collections.<String, Object>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(params));
        synchronized (events) {
            events.add(new RecordedEvent(eventId, copy));
        }
        Log.d(TAG, "event " + eventId + " " + copy);
    }

    public static void onProfileSignIn(String provider, String userId) {
        signedInProvider = provider;
        signedInUserId = userId;
        // Only logs in this stub, whereas Umeng's agent saves its pending analytics data here
        // before the process ends.
        Log.d(TAG, "profile sign in " + provider + ":" + userId);
    }

    public static void onKillProcess(Context context) {
        Log.d(TAG, "kill process");
    }

    /**
     * The mode is only stored and never read here, unlike Umeng, where AUTO turns on automatic
     * page tracking.
     */
    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    // ---- readable by tests ----

    /** Snapshot of every event recorded so far, oldest first. */
    public static List<RecordedEvent> recordedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static void clearRecordedEvents() {
        synchronized (events) {
            events.clear();
        }
        signedInProvider = null;
        signedInUserId = null;
    }

    public static String signedInProvider() {
        return signedInProvider;
    }

    public static String signedInUserId() {
        return signedInUserId;
    }
}
