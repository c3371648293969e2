package com.minovik.common.core.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Settings of the common library, given by the app at start.
 */
public class CommonConfig {

    public static boolean debugMode;
    public static String buildType;
    public static String branch;
    static Context context;
    static IWXAPI wxApi;

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        CommonConfig.context = app != null ? app : context;
    }

    public static void setDebugMode(boolean debugMode) {
        CommonConfig.debugMode = debugMode;
    }

    public static void setBuildType(String buildType) {
        CommonConfig.buildType = buildType;
    }

    public static void setBranch(String branch) {
        CommonConfig.branch = branch;
    }

    public static void registerWxApi(IWXAPI api) {
        wxApi = api;
    }
}
