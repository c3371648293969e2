package com.minovik.answerguess.utils.click;

import android.os.SystemClock;

/**
 * Runs a click action unless one ran less than 500 ms before, so a double tap acts once.
 */
public class ActionGuard {

    private static final long INTERVAL = 500;
    private static long lastRunTime;

    public static void runGuarded(Runnable action) {
        long now = SystemClock.elapsedRealtime();
        if (lastRunTime != 0 && now - lastRunTime < INTERVAL) {
            return;
        }
        lastRunTime = now;
        action.run();
    }
}
