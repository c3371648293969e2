/*
 * Loads one openadsdk reward video and shows it as soon as it arrives, reporting events through
 * the caller's interaction listener. A single instance holds the TTAdNative, which is built from
 * the first TTAdManager passed in and the app context.
 */
package com.minovik.business.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.common.log.Logger;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.minovik.common.core.utils.AppUtils;

public class CsjRewardVideoManager {

    /**
     * Double-checked singleton; any adManager passed to later getInstance calls is ignored.
     */
    private static volatile CsjRewardVideoManager instance;
    private TTAdNative adNative;

    public static CsjRewardVideoManager getInstance(TTAdManager adManager) {
        if (instance == null) {
            synchronized (CsjRewardVideoManager.class) {
                if (instance == null) {
                    instance = new CsjRewardVideoManager(adManager);
                }
            }
        }
        return instance;
    }

    private CsjRewardVideoManager(TTAdManager adManager) {
        initAdNative(adManager);
    }

    private void initAdNative(TTAdManager adManager) {
        adNative = adManager.createAdNative(AppUtils.getAppContext());
    }

    public void loadAndShowRewardVideo(final Activity activity, String codeId, String userId,
                                       final TTRewardVideoAd.RewardAdInteractionListener listener) {

        // A dead Activity is reported through onVideoError. In contrast, an empty code id or a
        // null listener on the next check returns without firing any event.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {  // Activity销毁了，凉凉。。
            if (listener != null) listener.onVideoError();
            return;
        }

        if (TextUtils.isEmpty(codeId) || listener == null) return;

        // Start time for the load-duration logs below; the logged difference is in milliseconds.
        final long start = System.currentTimeMillis();
        // The code id is also sent as the media extra. Orientation 1 and the fixed 500 by 500
        // express size go out with every request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setRewardName("csj")
                .setRewardAmount(1)
                .setExpressViewAcceptedSize(500, 500)
                .setUserID(userId)
                .setMediaExtra(codeId)
                .setOrientation(1)
                .build();

        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.debug("onError()" + message);
                // Load errors are mapped to onVideoError, and the code and message are not passed
                // on.
                listener.onVideoError();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Logger.debug("onRewardVideoAdLoad()");

                Logger.debug("show() " + "onRewardVideoAdLoad() " + "加载时长：" + (System.currentTimeMillis() - start));
                // A null ad is dropped, so no listener event fires in that case.
                if (ttRewardVideoAd != null) {
                    ttRewardVideoAd.setRewardAdInteractionListener(listener);

                    // The ad is shown right after loading, on the Activity captured at request
                    // time; onRewardVideoCached only logs.
                    ttRewardVideoAd.showRewardVideoAd(activity);
                }
            }

            @Override
            public void onRewardVideoCached() {
                Logger.debug("onRewardVideoCached()");

                Logger.debug("show() " + "onRewardVideoCached() " + "加载时长：" + (System.currentTimeMillis() - start));
            }
        });

    }

}
