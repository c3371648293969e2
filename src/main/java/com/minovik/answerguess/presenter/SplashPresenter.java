/*
 * Loads a splash ad through the ad SDK and drives a SplashView. The ad's view is shown when one
 * arrives, and hideSplash is called on every ending path: load error, timeout, empty result, skip,
 * or countdown end. After a successful load it attaches interaction callbacks that log events and
 * record clicks with the analytics tracker. For download-type ads it also attaches a download
 * listener that only logs progress. All log text goes through logMessage to XLog.
 */
package com.minovik.answerguess.presenter;

import android.util.Log;
import android.view.View;

import com.elvishew.xlog.XLog;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.minovik.answerguess.util.AnalyticsTracker;
import com.minovik.answerguess.base.BasePresenter;
import com.minovik.answerguess.base.app.ad.TTAdHelper;
import com.minovik.answerguess.config.AppKeys;
import com.minovik.answerguess.view.SplashView;
import com.minovik.common.core.utils.activitycontext.ActivityContext;

public class SplashPresenter extends BasePresenter<SplashView> {

    private final boolean loaded = false;
    /**
     * Kept as a field, so the ad client created in loadSplashAd outlives the method call.
     */
    private TTAdNative adNative;

    public SplashPresenter(SplashView view) {
        super(view);
    }
    
    public void loadSplashAd() {

        // The ad client is created from whichever activity is current at call time, so call this
        // while the intended activity is in front.
        adNative = TTAdHelper.getAdManager().createAdNative(ActivityContext.getInstance().getCurrentActivity());

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppKeys.adSlotBannerId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        // The trailing 3000 is the load timeout in milliseconds; if no ad arrives by then,
        // onTimeout runs instead.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // message goes through String.valueOf, so a null message is logged as the text
                // null.
                Log.d("SplashPresenter", String.valueOf(message));
                logMessage(message);
                if (view != null) {
                    view.hideSplash();
                }
            }

            @Override
            public void onTimeout() {
                logMessage("开屏广告加载超时");
                if (view != null) {
                    view.hideSplash();
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {

                // The appended flag is true when the SDK delivered no ad, and the next branch
                // treats that case like a failure.
                Log.d("SplashPresenter", "开屏广告请求成功" + (ad == null));
                if (ad == null) {
                    if (view != null) {
                        view.hideSplash();
                    }
                    return;
                }

                if (view != null) {
                    view.showSplashAd(ad.getSplashView());
                }

                // Only skip and countdown end close the splash here; click and show events just
                // log and track.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("SplashPresenter", "onAdClicked");
                        logMessage("开屏广告点击");
                        //埋点：开屏广告点击
                        AnalyticsTracker.getInstance().trackAd("splash_clicked", "PANGLE");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("SplashPresenter", "onAdShow");
                        logMessage("开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("SplashPresenter", "onAdSkip");
                        logMessage("开屏广告跳过");
                        // No parameter shadows view in this method, so view here is the
                        // presenter's view; in onAdClicked and onAdShow the name refers to the
                        // ad's clicked or shown view instead.
                        if (view != null) {
                            view.hideSplash();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("SplashPresenter", "onAdTimeOver");
                        logMessage("开屏广告倒计时结束");
                        if (view != null) {
                            view.hideSplash();
                        }
                    }
                });

                // 4：下载类广告
                if (ad.getInteractionType() == 4) {
                    // Attached only when the interaction type is 4, the download type noted above.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flag, so repeated progress callbacks log the downloading
                        // message only once for this ad.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                logMessage("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            logMessage("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            logMessage("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            logMessage("下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            logMessage("安装完成...");
                        }
                    });
                }
            }
        }, 3000);

    }

    /**
     * Single sink for presenter log text, sent to XLog at debug level.
     */
    private void logMessage(String msg) {
        XLog.d(msg);
    }
}
