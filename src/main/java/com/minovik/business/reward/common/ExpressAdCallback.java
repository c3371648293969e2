package com.minovik.business.reward.common;

/**
 * Events of a feed (express) ad.
 */
public interface ExpressAdCallback {
    void onAdClicked(String flexPositionId, String adnName);

    default void onAdShow() {
    }

    default void onAdClosed() {
    }
}
