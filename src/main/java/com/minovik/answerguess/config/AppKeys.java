/*
 * Holds SDK, push and ad identifiers as static fields. They are filled once, when the class is
 * first initialized, according to the build flavor that AppInfo reports. The two flavors "master"
 * and "sub1" each set every field. Any other flavor leaves all fields null, and in debug builds it
 * stops initialization with an exception.
 */
package com.minovik.answerguess.config;

import com.minovik.common.core.utils.AppInfo;

public class AppKeys {

    /**
     * Both flavors assign the same value here, and likewise to appSecret.
     */
    public static String wxAppId;
    public static String umengAppKey;
    public static String umengSecret;
    public static String appSecret;
    public static String pushAppKeyShort;
    public static String appSecretKey;
    public static String xiaomiAppId;
    public static String xiaomiAppKey;
    public static String pushAppId;
    public static String adSecret;
    public static String adSecretKey;
    public static String pangleAppId;
    public static String adSlotRewardId;
    public static String adSlotInterstitialId;
    public static String adSlotSplashId;
    public static String adSlotBannerId;
    public static String adSlotFeedId;


    static {
        System.out.println(AppInfo.getFlavor());
        // A null flavor makes this string switch throw NullPointerException. Any exception here,
        // including the debug one below, surfaces as ExceptionInInitializerError on first use, and
        // later uses of the class fail with NoClassDefFoundError.
        switch (AppInfo.getFlavor()) {
            case "master":
                wxAppId = "YOUR_WX_APP_ID";
                umengAppKey = "YOUR_MASTER_UMENG_APP_KEY";
                umengSecret = "YOUR_MASTER_UMENG_SECRET";
                appSecret = "YOUR_APP_SECRET";
                pushAppKeyShort = "YOUR_MASTER_PUSH_APP_KEY_SHORT";
                appSecretKey = "YOUR_MASTER_APP_SECRET_KEY";
                xiaomiAppId = "YOUR_MASTER_XIAOMI_APP_ID";
                xiaomiAppKey = "YOUR_MASTER_XIAOMI_APP_KEY";
                pushAppId = "YOUR_MASTER_PUSH_APP_ID";

                // The ad fields are set after the SDK and push fields; sub1 sets them the same
                // way.
                adSecret = "YOUR_MASTER_AD_SECRET";
                adSecretKey = "YOUR_MASTER_AD_SECRET_KEY";
                pangleAppId = "YOUR_MASTER_PANGLE_APP_ID";
                adSlotRewardId = "YOUR_MASTER_AD_SLOT_REWARD_ID";
                adSlotInterstitialId = "YOUR_MASTER_AD_SLOT_INTERSTITIAL_ID";
                adSlotSplashId = "YOUR_MASTER_AD_SLOT_SPLASH_ID";
                adSlotBannerId = "YOUR_MASTER_AD_SLOT_BANNER_ID";
                adSlotFeedId = "YOUR_MASTER_AD_SLOT_FEED_ID";
                break;
            case "sub1":
                wxAppId = "YOUR_WX_APP_ID";
                umengAppKey = "YOUR_SUB1_UMENG_APP_KEY";
                umengSecret = "YOUR_SUB1_UMENG_SECRET";
                appSecret = "YOUR_APP_SECRET";
                pushAppKeyShort = "YOUR_SUB1_PUSH_APP_KEY_SHORT";
                appSecretKey = "YOUR_SUB1_APP_SECRET_KEY";
                xiaomiAppId = "YOUR_SUB1_XIAOMI_APP_ID";
                xiaomiAppKey = "YOUR_SUB1_XIAOMI_APP_KEY";
                pushAppId = "YOUR_SUB1_PUSH_APP_ID";

                adSecret = "YOUR_SUB1_AD_SECRET";
                adSecretKey = "YOUR_SUB1_AD_SECRET_KEY";
                pangleAppId = "YOUR_SUB1_PANGLE_APP_ID";
                adSlotRewardId = "YOUR_SUB1_AD_SLOT_REWARD_ID";
                adSlotInterstitialId = "YOUR_SUB1_AD_SLOT_INTERSTITIAL_ID";
                adSlotSplashId = "YOUR_SUB1_AD_SLOT_SPLASH_ID";
                adSlotBannerId = "YOUR_SUB1_AD_SLOT_BANNER_ID";
                adSlotFeedId = "YOUR_SUB1_AD_SLOT_FEED_ID";
                break;
            // An unknown flavor falls through with every field still null; only debug builds fail
            // at once.
            default:
                if (AppInfo.isDebug()) {
                    throw new IllegalStateException("很多App id未设置，请检查！！！");
                }
        }
    }
}
