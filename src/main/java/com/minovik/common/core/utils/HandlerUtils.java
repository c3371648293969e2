package com.minovik.common.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts to the main thread.
 */
public class HandlerUtils {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void remove(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
