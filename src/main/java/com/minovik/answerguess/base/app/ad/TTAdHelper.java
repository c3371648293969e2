/*
 * Wraps TTAdSdk so it is initialized at most once per process, and the ad manager is handed out
 * only after that.
 */
package com.minovik.answerguess.base.app.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import com.minovik.answerguess.config.AppKeys;

public class TTAdHelper {
    private static boolean initialized;

    /**
     * Throws RuntimeException if init has not run yet, so callers must call init with a Context
     * first.
     */
    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initOnce(context);
    }

    private static void initOnce(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            initialized = true;
        }
    }

    /**
     * Builds the SDK configuration from AppKeys.pangleAppId and fixed options: debug off, no
     * multi-process support, no pages over the lock screen. The numeric theme and network-type
     * arguments are passed as they stand.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(AppKeys.pangleAppId)
                .useTextureView(false)
                .appName("全民开餐厅")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(false)
                .debug(false)
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(false)
                .build();
    }
}
