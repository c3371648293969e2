package com.minovik.common.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.minovik.answerguess.events.RxJavaExceptionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Build and package facts of the app: flavor, debug and log flags, channel, package, version and
 * the ad switches. The reward SDK comes from the system property "minovik.reward_sdk"
 * ("anythink", the default, or "msdk").
 */
public class AppInfo {

    private static final String FLAVOR = "master";
    private static int rxErrorCount;

    private static final class Holder {
        private static final AppInfo INSTANCE = new AppInfo();
    }

    public static AppInfo getInstance() {
        return Holder.INSTANCE;
    }

    public static String getFlavor() {
        return FLAVOR;
    }

    public static boolean isDebug() {
        return CommonConfig.debugMode;
    }

    public static boolean isLogEnabled() {
        return CommonConfig.debugMode;
    }

    public static boolean isAdHidden() {
        return false;
    }

    public static boolean shouldSkipAd() {
        return false;
    }

    public static boolean isAnythinkEnabled() {
        return "anythink".equals(System.getProperty("minovik.reward_sdk", "anythink"));
    }

    public static boolean isMsdkEnabled() {
        return "msdk".equals(System.getProperty("minovik.reward_sdk", "anythink"));
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Counts the error and hands it on, so that BaseActivity can offer a restart.
     */
    public static void onRxError() {
        rxErrorCount++;
        EventBus.getDefault().post(new RxJavaExceptionEvent());
    }

    /**
     * The channel from the manifest's "CHANNEL" meta-data, or null when there is none.
     */
    public String getChannelName() {
        try {
            ApplicationInfo info = AppUtils.getAppContext().getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getPackageName() {
        return AppUtils.getAppContext().getPackageName();
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            return AppUtils.getAppContext().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
