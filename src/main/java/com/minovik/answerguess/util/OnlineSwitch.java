/*
 * Reads Umeng remote config values once, in the constructor of a lazily built singleton, and keeps
 * them for the life of the process. Later changes to the remote config are not picked up by this
 * instance.
 */
package com.minovik.answerguess.util;

import com.elvishew.xlog.XLog;
import com.umeng.cconfig.UMRemoteConfig;

//在线参数
public class OnlineSwitch {

    private int adWaitingTime = 5;
    private final int splashAdShowThreshold;
    private final int loadingSongShowThreshold;
    private final boolean isAdPreloadEnabled;
    private final boolean isShareTabEnabled;
    private final boolean isForceLoginEnabled;
    private int loadAdSwitch = 0;

    private OnlineSwitch() {
        // A switch is on only when its value is exactly "true"; a missing value, "TRUE" or "1" all
        // count as off.
        isAdPreloadEnabled = "true".equals(UMRemoteConfig.getInstance().getConfigValue("ad_preload_switch"));
        isShareTabEnabled = "true".equals(UMRemoteConfig.getInstance().getConfigValue("share_tab_switch"));
        isForceLoginEnabled = "true".equals(UMRemoteConfig.getInstance().getConfigValue("force_login_switch"));
        // These calls overwrite the field initialisers. The defaults given here are the values
        // used when a key is missing or is not a number.
        adWaitingTime = readIntConfig("ad_waiting_time", 5);
        splashAdShowThreshold = readIntConfig("splash_ad_show_threshold", 2);
        loadingSongShowThreshold = readIntConfig("loading_song_show_threshold", 1000);
        loadAdSwitch = readIntConfig("load_ad_switch", 0);

        XLog.i("在线参数： %s", toString());
    }

    private int readIntConfig(String key, int defaultValue) {
        String config = UMRemoteConfig.getInstance().getConfigValue(key);
        int retValue = defaultValue;
        try {
            // Any parse failure, including a null value, keeps the default. For example, "abc" for
            // ad_waiting_time gives 5.
            retValue = Integer.parseInt(config);
        } catch (Throwable t) {
            XLog.e(t.getMessage());
        }

        return retValue;
    }

    private static class OnlineSwitchHolder {
        private static final OnlineSwitch instance = new OnlineSwitch();
    }

    public static OnlineSwitch getInstance() {
        return OnlineSwitchHolder.instance;
    }

    public int getAdWaitingTime() {
        return adWaitingTime;
    }

    public int getSplashAdShowThreshold() {
        return splashAdShowThreshold;
    }

    /**
     * Logged at construction; loadAdSwitch is not included.
     */
    @Override
    public String toString() {
        return "UmOnlineSwitch{" +
                "isAdPreloadEnabled=" + isAdPreloadEnabled +
                ", isShareTabEnabled=" + isShareTabEnabled +
                ", isForceLoginEnabled=" + isForceLoginEnabled +
                ", adWaitingTime=" + adWaitingTime +
                ", splashAdShowThreshold=" + splashAdShowThreshold +
                ", loadingSongShowThreshold=" + loadingSongShowThreshold +
                '}';
    }
}
