package com.minovik.business.reward.common;

/**
 * Receives the one result of a reward video: whether it was watched to the reward, whether it was
 * forced, and the reward code.
 */
public interface RewardAdConfig {
    void onVideoWatched(boolean isWatched, boolean isForced, int rewardCode);
}
