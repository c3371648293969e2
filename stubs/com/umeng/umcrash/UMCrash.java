// Stand-in for Umeng's crash reporter (com.umeng.umcrash.UMCrash): custom logs go to android.util.Log.
package com.umeng.umcrash;

import android.util.Log;

public class UMCrash {

    private static final String TAG = "UMCrash";

    public static void generateCustomLog(String message, String type) {
        Log.e(TAG, type + ": " + message);
    }

    public static void generateCustomLog(Throwable throwable, String type) {
        Log.e(TAG, type, throwable);
    }
}
