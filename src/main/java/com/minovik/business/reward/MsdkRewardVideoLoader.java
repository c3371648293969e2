/*
 * Manages two mediation-SDK reward ads, primary and fallback, behind one shared loader.
 * setRetryDelay stores the delay and calls loadAd for both sides. loadAd requests at once when the
 * SDK config is loaded; otherwise it registers configCallback, whose onConfigLoaded later requests
 * both sides. Each requestAd call replaces the stored TTRewardAd for its side with a new object.
 * playRewardAd picks the stored ad and wraps the RewardCallback. It shows the ad if ready, or
 * retries once after retryDelay seconds before falling back to the inherited showRewardVideo path.
 */
package com.minovik.business.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.minovik.business.reward.common.RewardAdConfig;
import com.minovik.common.core.utils.activitycontext.ActivityContext;

public class MsdkRewardVideoLoader extends RewardVideoLoader {

    /**
     * Double-checked singleton; arguments passed to later getInstance calls are ignored.
     */
    private static volatile MsdkRewardVideoLoader instance;
    /**
     * Null until requestAd has run for that side, and replaced by a new object on every request.
     */
    private TTRewardAd primaryAd;
    private TTRewardAd fallbackAd;

    private String userId;
    private String primaryCodeId;
    private String fallbackCodeId;

    /**
     * Delay in seconds before the single retry scheduled in showWhenReady.
     */
    private int retryDelay;

    public static MsdkRewardVideoLoader getInstance(String userId, String primaryCodeId, String fallbackCodeId) {
        if (instance == null) {
            synchronized (MsdkRewardVideoLoader.class) {
                if (instance == null) {
                    instance = new MsdkRewardVideoLoader(userId, primaryCodeId, fallbackCodeId);
                }
            }
        }
        return instance;
    }

    @Override
    public void setRetryDelay(int delay) {
        super.setRetryDelay(delay);
        retryDelay = delay;
        // Runs on every call, so each new delay also triggers fresh requests for both sides.
        loadAd(true);
        loadAd(false);
    }

    private MsdkRewardVideoLoader(String userId, String primaryCodeId, String fallbackCodeId) {
        this.userId = userId;
        this.primaryCodeId = primaryCodeId;
        this.fallbackCodeId = fallbackCodeId;
    }

    @Override
    public void loadAd(boolean isHost) {
        // When the config is missing, only the callback is registered and the requested side is
        // not remembered; onConfigLoaded later requests both sides.
        if (TTMediationAdSdk.configLoadSuccess()) {
            Log.d("MsdkRewardVideoAdLoader", "load ad " + "当前config配置存在，直接加载广告");
            requestAd(isHost);
        } else {
            Log.d("MsdkRewardVideoAdLoader", "load ad " + "当前config配置不存在，正在请求config配置....");
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    @Override
    public void playRewardAd(Activity activity, RewardAdConfig config, boolean isHost, int id, boolean isAutoLoad, RewardCallback callback) {
        // The chosen ad is null until requestAd has run for that side; showWhenReady then treats
        // it as not ready.
        TTRewardAd ttRewardedAd = isHost ? primaryAd : fallbackAd;

        // Maps each mediation event onto the RewardCallback; both onVideoError and
        // onRewardedAdShowFail go to onVideoError.
        TTRewardedAdListener listener = new TTRewardedAdListener() {

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                callback.onReward();
            }

            @Override
            public void onSkippedVideo() {
                callback.onSkippedVideo();
            }

            @Override
            public void onVideoComplete() {
                callback.onVideoComplete();
            }

            @Override
            public void onVideoError() {
                callback.onVideoError();
            }

            @Override
            public void onRewardedAdShow() {
                callback.onAdShow();
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                callback.onVideoError();
            }

            @Override
            public void onRewardClick() {
                callback.onAdClick();
            }

            @Override
            public void onRewardedAdClosed() {
                callback.onAdClose();
            }
        };
        showWhenReady(activity, isHost, ttRewardedAd, listener, callback);
    }

    /**
     * Shows the ad at once when it is ready; otherwise posts showOrFallback on the main looper.
     * Example: a retryDelay of 5 gives a 5000 ms wait.
     */
    private void showWhenReady(Activity activity, boolean isHost, TTRewardAd ttRewardedAd, TTRewardedAdListener listener, RewardCallback callback) {
        if (ttRewardedAd == null || !ttRewardedAd.isReady()) {
            // ad not ready yet, try again after the retry delay (seconds).
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> showOrFallback(ttRewardedAd, isHost, callback, activity, listener), retryDelay * 1000);
        } else {
            ttRewardedAd.showRewardAd(activity, listener);
        }
    }

    /**
     * Checks the ad object captured in playRewardAd, not the current field, so an ad replaced by a
     * later requestAd is not seen here. If it is still not ready, the fallback uses the current
     * Activity from ActivityContext rather than the one passed in, and passes isHost as the toast
     * flag.
     */
    private void showOrFallback(TTRewardAd ttRewardedAd, boolean isHost, RewardCallback callback, Activity activity, TTRewardedAdListener listener) {
        if (ttRewardedAd == null || !ttRewardedAd.isReady()) {
            Log.d("MsdkRewardVideoAdLoader", "准备展示穿山甲兜底广告");
            // show csj fallback ad here
            showRewardVideo(ActivityContext.getInstance().getCurrentActivity(), isHost, callback);
        } else {
            ttRewardedAd.showRewardAd(activity, listener);
        }
    }

    /**
     * Called from configCallback, so both sides are requested whichever loadAd call registered it.
     */
    private void onConfigLoaded() {
        Log.e("MsdkRewardVideoAdLoader", "load ad " + "在config 回调中加载广告");
        requestAd(true);
        requestAd(false);
    }

    private void requestAd(boolean isPrimaryAd) {
        // The new ad object is bound to whatever Activity is current when the request is made.
        Activity currentActivity = ActivityContext.getInstance().getCurrentActivity();
        TTRewardAd ttRewardAd;
        if (isPrimaryAd) {
            primaryAd = new TTRewardAd(currentActivity, primaryCodeId);
            ttRewardAd = primaryAd;
        } else {
            fallbackAd = new TTRewardAd(currentActivity, fallbackCodeId);
            ttRewardAd = fallbackAd;
        }

        AdSlot adSlot;

        // Sound stays on (muted is false), while the AdMob app volume is set to 0.0.
        TTVideoOption.Builder builder = new TTVideoOption.Builder();
        builder.setMuted(false);
        builder.setAdmobAppVolume(0.0f);
        TTVideoOption ttVideoOption = builder.build();
        adSlot = new AdSlot.Builder() // 设置 App 的 TTVideoOption 播放器（静音设置）
                .setTTVideoOption(ttVideoOption)
                .setRewardName("激励视频奖励") // 奖励的名称
                .setRewardAmount(1) // 奖励的数量
                .setAdStyleType(1) // 激励视频的类型
                .setUserID(userId) // 设置用户信息
                .setOrientation(1) // 设置横竖屏
                .build();

        // Load results are ignored here; readiness is only checked later through isReady().
        TTRewardedAdLoadCallback loadCallback = new TTRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {

            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {

            }
        };

        // 调用loadRewardAd请求广告
        ttRewardAd.loadRewardAd(adSlot, loadCallback);
    }

    /**
     * Created with the instance, so the same callback object is registered each time the config is
     * missing.
     */
    private final TTSettingConfigCallback configCallback = () -> onConfigLoaded();
}
