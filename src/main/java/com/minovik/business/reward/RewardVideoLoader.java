/*
 * Base class for the reward video loaders. Subclasses supply loadAd and playRewardAd, while this
 * class holds the openadsdk placement, the TTAdManager and the user id set by init. It also
 * provides showRewardVideo as the shared fallback. showRewardVideo maps each openadsdk interaction
 * event onto the caller's RewardCallback and hands the request to the CsjRewardVideoManager
 * singleton.
 */
package com.minovik.business.reward;

import android.app.Activity;

import com.common.log.Logger;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.minovik.business.reward.common.RewardAdConfig;
import com.minovik.common.core.utils.toast.core.ToastFactory;

public abstract class RewardVideoLoader {
    
    
    private String placementId;
    private TTAdManager adManager;
    private String userId;

    /**
     * userId is sent in the Pangle ad slot. Must run before showRewardVideo,
     * or the placement id and adManager are still null.
     */
    public void init(String placementId, TTAdManager adManager, String userId) {
        this.placementId = placementId;
        this.adManager = adManager;
        this.userId = userId;
    }

    public abstract void loadAd(boolean isHost);

    public abstract void playRewardAd(Activity activity, RewardAdConfig config, boolean isPrimaryAd, int id, boolean isAutoNext, RewardCallback callback);
    /**
     * isShowToast controls only the reward hint toast; both subclasses pass their primary-side
     * flag here.
     */
    public void showRewardVideo(Activity activity, boolean isShowToast, RewardCallback callback) {
        if (isShowToast) ToastFactory.makeText("观看完视频即可获得金币奖励");
        // 展示 Csj 的广告
        TTRewardVideoAd.RewardAdInteractionListener listener = new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Logger.info("MinovikRewardVideoAdManager" + "csj: " + "onAdShow()");
                callback.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.info("MinovikRewardVideoAdManager" + "csj: " + "onAdClose()");
                // A click on the video bar is reported as onAdClick.
                callback.onAdClick();
            }

            @Override
            public void onAdClose() {
                Logger.info("MinovikRewardVideoAdManager" + "csj: " + "onAdClose()");
                callback.onAdClose();
            }

            @Override
            public void onVideoComplete() {
                Logger.info("MinovikRewardVideoAdManager" + "csj: " + "onVideoComplete()");
                callback.onVideoComplete();
            }

            @Override
            public void onVideoError() {
                Logger.info("MinovikRewardVideoAdManager" + "csj: " + "onVideoError()");
                callback.onVideoError();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Logger.info("MinovikRewardVideoAdManager" + "csj: " + "onRewardVerify()");
                // The verify flag, amount, name and error fields are not checked, so every
                // onRewardVerify call becomes onReward.
                callback.onReward();
            }

            @Override
            public void onSkippedVideo() {
                Logger.info("MinovikRewardVideoAdManager" + "csj: " + "onSkippedVideo()");
                callback.onSkippedVideo();
            }
        };
        // adManager only matters on the first call, since CsjRewardVideoManager keeps the
        // TTAdNative built by its first instance.
        CsjRewardVideoManager.getInstance(adManager).loadAndShowRewardVideo(activity, placementId, userId, listener);
    }

    /**
     * Empty here; both loaders override it as their setup step and call super first.
     */
    public void setRetryDelay(int delay) {

    }
}
