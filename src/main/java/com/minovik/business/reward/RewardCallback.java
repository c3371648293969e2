package com.minovik.business.reward;

/**
 * Events of one reward video, as the loaders report them.
 */
public interface RewardCallback {
    void onAdLoaded();

    void onAdLoadFailed();

    void onAdShow();

    void onAdPlayStart(String format);

    void onVideoComplete();

    void onVideoError();

    void onAdClose();

    void onAdClick();

    void onSkippedVideo();

    void onReward();
}
