package com.minovik.common.core.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class AppUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Application getApplication() {
        return (Application) CommonConfig.context;
    }

    public static Context getAppContext() {
        return CommonConfig.context;
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getAppContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getAppContext(), resId);
    }

    public static String getString(int resId) {
        return getAppContext().getString(resId);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * getAppContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static IWXAPI getWxApi() {
        return CommonConfig.wxApi;
    }
}
