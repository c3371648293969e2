/*
 * Keeps one shared loader for two Anythink reward video placements, a primary and a fallback, each
 * held as an a_2 object. setRetryDelay is the setup step: it builds both objects against the
 * current Activity and calls loadAd for each side. Until that succeeds, initialized stays false
 * and both loadAd and tryShow do nothing. playRewardAd wraps the caller's RewardCallback in a c_2
 * listener and calls tryShow. If that fails, it waits retryDelay seconds on the main looper, tries
 * once more through showFallback, and then hands off to the inherited showRewardVideo path.
 */
package com.minovik.business.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.anythink.b.b.c_2;
import com.anythink.core.b.n;
import com.common.log.Logger;
import com.minovik.business.reward.common.RewardAdConfig;
import com.minovik.common.core.utils.activitycontext.ActivityContext;

public class AnythinkRewardVideoLoader extends RewardVideoLoader {

    /**
     * Set by the two-argument getInstance using double-checked locking, and volatile so other
     * threads see a fully built loader. Once it is set, later calls ignore their placement ids.
     */
    private static volatile AnythinkRewardVideoLoader instance;
    private com.anythink.b.b.a_2 primaryAd;
    private com.anythink.b.b.a_2 fallbackAd;
    private String fallbackPlacementId;
    private String primaryPlacementId;
    /**
     * Becomes true once setRetryDelay has built both ad objects, and is never reset afterwards.
     */
    private volatile boolean initialized;

    /**
     * Delay in seconds before the second show attempt; it is multiplied by 1000 when posted.
     */
    private int retryDelay;

    public static AnythinkRewardVideoLoader getInstance(String hostPlacementId, String fallbackPlacementId) {
        if (instance == null) {
            synchronized (AnythinkRewardVideoLoader.class) {
                if (instance == null) {
                    instance = new AnythinkRewardVideoLoader(hostPlacementId, fallbackPlacementId);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until the two-argument overload has run.
     */
    public static AnythinkRewardVideoLoader getInstance() {
        return instance;
    }

    private AnythinkRewardVideoLoader(String hostPlacementId, String fallbackPlacementId) {
        this.fallbackPlacementId = fallbackPlacementId;
        this.primaryPlacementId = hostPlacementId;
    }

    @Override
    public void setRetryDelay(int delay) {
        super.setRetryDelay(delay);
        // After the first successful setup, later delays still reach super but are not stored
        // here, so retryDelay keeps its first value.
        if (initialized) return;
        retryDelay = delay;

        Activity activity = ActivityContext.getInstance().getCurrentActivity();
        // Without a live Activity nothing is built and initialized stays false, so a later call
        // can try the setup again.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;

        initialized = true;
        fallbackAd = new com.anythink.b.b.a_2(activity, fallbackPlacementId);
        primaryAd = new com.anythink.b.b.a_2(activity, primaryPlacementId);
        // loadAd(false) targets the fallback object and loadAd(true) targets the primary.
        loadAd(false);
        loadAd(true);
    }

    @Override
    public void loadAd(boolean isHost) {
        // The ad objects are null before setup, so this flag guards every call on them.
        if (!initialized) return;
        if (isHost) {
            primaryAd.a();
        } else {
            fallbackAd.a();
        }
    }

    /**
     * Returns true only when b() on the chosen object returns true; in that case the listener and
     * the Activity are passed to it first. Otherwise it calls a() on that object and returns
     * false.
     */
    public boolean tryShow(Activity activity, c_2 listener, boolean isHost) {
        if (!initialized) return false;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return false;

        if (isHost) {
            if (!primaryAd.b()) {
                primaryAd.a();
                return false;
            }
            primaryAd.a(listener);
            primaryAd.a(activity);
        } else {
            if (!fallbackAd.b()) {
                fallbackAd.a();
                return false;
            }
            fallbackAd.a(listener);
            fallbackAd.a(activity);
        }
        return true;
    }

    @Override
    public void playRewardAd(Activity activity, RewardAdConfig config, boolean isPrimaryAd, int id, boolean isAutoLoad, RewardCallback callback) {
        // Each c_2 event is forwarded to the matching RewardCallback method, and the failure
        // events log adError.d() first.
        c_2 listener = new c_2() {

            // 广告加载完成回调
            @Override
            public void onRewardedVideoAdLoaded() {
                callback.onAdLoaded();
            }

            @Override
            public void onRewardedVideoAdFailed(n adError) {
                // 加载激励视频错误回调
                Logger.info("RewardVideoAdManager" + "onRewardedVideoAdFailed error:" + adError.d());
                callback.onAdLoadFailed();
            }

            @Override
            public void onRewardedVideoAdPlayStart(com.anythink.core.b.a_2 adInfo) {
                // 广告播放开始回调
                Logger.info("RewardVideoAdManager" + "onRewardedVideoAdPlayStart:\n" + adInfo.toString());
                // 广告展示回调
                callback.onAdPlayStart(String.valueOf(adInfo.a()));
            }

            @Override
            public void onRewardedVideoAdPlayEnd(com.anythink.core.b.a_2 adInfo) {
                // 广告播放结束回调
                Logger.info("RewardVideoAdManager" + "onRewardedVideoAdPlayEnd:\n" + adInfo.toString());
                // 观看完视频回调
                callback.onVideoComplete();
            }

            @Override
            public void onRewardedVideoAdPlayFailed(n adError, com.anythink.core.b.a_2 adInfo) {
                // 广告播放错误回调
                Logger.info("RewardVideoAdManager" + "onRewardedVideoAdPlayFailed error:" + adError.d());
                callback.onVideoError();
            }

            @Override
            public void onRewardedVideoAdClosed(com.anythink.core.b.a_2 adInfo) {
                // 广告关闭时回调
                Logger.info("RewardVideoAdManager" + "onRewardedVideoAdClosed:\n" + adInfo.toString());
                callback.onAdClose();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(com.anythink.core.b.a_2 adInfo) {
                // 广告点击回调
                Logger.info("RewardVideoAdManager" + "onRewardedVideoAdPlayClicked:\n" + adInfo.toString());
                callback.onAdClick();
            }

            @Override
            public void onReward(com.anythink.core.b.a_2 adInfo) {
                // 奖励回调
                Logger.info("RewardVideoAdManager" + "onReward:\n" + adInfo.toString());
                callback.onReward();
            }

        };

        // Because the constructor is private, this returns the same singleton that playRewardAd is
        // running on.
        AnythinkRewardVideoLoader host = getInstance();
        boolean success = host.tryShow(activity, listener, isPrimaryAd);
        if (success) return;

        Handler handler = new Handler(Looper.getMainLooper());
        // Example: with retryDelay 3 the retry is posted after 3000 ms; with 0 it runs on the next
        // pass of the main loop.
        handler.postDelayed(() -> showFallback(activity, listener, isPrimaryAd, callback), retryDelay * 1000);
    }

    /**
     * This is the second and last attempt on the chosen side. If it fails, control moves to the
     * openadsdk path with isPrimaryAd passed as the toast flag, so the toast shows only for the
     * primary side.
     */
    private void showFallback(Activity activity, c_2 listener, boolean isPrimaryAd, RewardCallback callback) {
        AnythinkRewardVideoLoader host = getInstance();
        boolean success = host.tryShow(activity, listener, isPrimaryAd);
        if (success) return;
        Logger.debug("准备展示穿山甲兜底广告");
        showRewardVideo(activity, isPrimaryAd, callback);
    }
}
