// Stand-in for Umeng's common SDK entry point (com.umeng.commonsdk.UMConfigure): init only keeps
// the application context and channel; nothing talks to a server.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean logEnabled;
    private static volatile Context appContext;
    private static volatile String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * appKey and pushSecret are ignored here and deviceType is only logged, while Umeng uses them
     * to register the app.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        appContext = context == null ? null : context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        UMConfigure.channel = channel;
        if (logEnabled) {
            Log.d("UMConfigure", "init channel=" + channel + " deviceType=" + deviceType);
        }
    }

    /** The context given to init (application context), or null before init. */
    public static Context getContext() {
        return appContext;
    }

    /** The channel given to init, or null before init. */
    public static String getChannel() {
        return channel;
    }
}
