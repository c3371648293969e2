/*
 * Reports rewarded-video events to AnalyticsTracker, picking one event name per call from the
 * force and correct flags. Force takes priority over correct, and when neither is set the "fault"
 * name is used, so each call sends exactly one event. reportShow sends an action event with the
 * fixed action "unknown_action" and takes the source string as its last argument. The other
 * reporters send plain events and take the source string first.
 */
package com.minovik.answerguess.video;

import com.minovik.answerguess.util.AnalyticsTracker;

/**
 * 视频事件上报
 */
public class VideoEventReporter {

    /**
     * Example: force=false and correct=true sends "video_correct_show" with resultFrom as the
     * third value; force=true sends "video_force_show" whatever correct is.
     */
    public static void reportShow(boolean force, boolean correct, String resultFrom) {
        if (force) {
            AnalyticsTracker.getInstance().trackActionEvent("video_force_show", "unknown_action", resultFrom);
        } else if (correct) {
            AnalyticsTracker.getInstance().trackActionEvent("video_correct_show", "unknown_action", resultFrom);
        } else {
            AnalyticsTracker.getInstance().trackActionEvent("video_fault_show", "unknown_action", resultFrom);
        }
    }

    /**
     * Unlike reportShow, resultFrom is the first parameter here and in the methods below, and it
     * is sent as the event's second value.
     */
    public static void reportClicked(String resultFrom, boolean force, boolean correct) {
        if (force) {
            AnalyticsTracker.getInstance().trackEvent("video_force_clicked", resultFrom);
        } else if (correct) {
            AnalyticsTracker.getInstance().trackEvent("video_correct_clicked", resultFrom);
        } else {
            AnalyticsTracker.getInstance().trackEvent("video_fault_clicked", resultFrom);
        }
    }

    public static void reportClose(String resultFrom, boolean force, boolean correct) {
        if (force) {
            AnalyticsTracker.getInstance().trackEvent("video_force_close", resultFrom);
        } else if (correct) {
            AnalyticsTracker.getInstance().trackEvent("video_correct_close", resultFrom);
        } else {
            AnalyticsTracker.getInstance().trackEvent("video_fault_close", resultFrom);
        }
    }

    public static void reportError(String resultFrom, boolean force, boolean correct) {
        if (force) {
            AnalyticsTracker.getInstance().trackEvent("video_force_error", resultFrom);
        } else if (correct) {
            AnalyticsTracker.getInstance().trackEvent("video_correct_error", resultFrom);
        } else {
            AnalyticsTracker.getInstance().trackEvent("video_fault_error", resultFrom);
        }
    }

    public static void reportSkip(String resultFrom, boolean force, boolean correct) {
        if (force) {
            AnalyticsTracker.getInstance().trackEvent("video_force_skip", resultFrom);
        } else if (correct) {
            AnalyticsTracker.getInstance().trackEvent("video_correct_skip", resultFrom);
        } else {
            AnalyticsTracker.getInstance().trackEvent("video_fault_skip", resultFrom);
        }
    }
}
