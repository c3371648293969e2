// Stand-in for Umeng's in-app message manager (com.umeng.message.inapp.InAppMessageManager):
// only keeps the debug flag.
package com.umeng.message.inapp;

import android.content.Context;

public class InAppMessageManager {

    private static final InAppMessageManager instance = new InAppMessageManager();

    private volatile boolean debugMode;

    private InAppMessageManager() {
    }

    public static InAppMessageManager getInstance(Context context) {
        return instance;
    }

    /**
     * Only stored in this stub; nothing reads the flag.
     */
    public void setInAppMsgDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
