/*
 * Handles the callbacks for one rewarded-video attempt. Construction records the start time and
 * shows a loading dialog over the current activity. Showing the ad dismisses the dialog, reports a
 * show event and tracks the time from creation to display once. A close, a video error or a load
 * failure runs finish(), which acts at most once. It sets the code to 0 unless onReward() marked
 * the watch verified, posts the result to the ad config on the main thread, and asks
 * RewardVideoManager to load the next ad, except after a load failure.
 */
package com.minovik.answerguess.video;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.common.log.Logger;
import com.minovik.answerguess.util.AnalyticsTracker;
import com.minovik.answerguess.util.LoadingDialogController;
import com.minovik.business.reward.RewardCallback;
import com.minovik.business.reward.common.RewardAdConfig;
import com.minovik.common.core.utils.activitycontext.ActivityContext;
import com.minovik.common.core.utils.toast.core.ToastFactory;

public class RewardVideoListener implements RewardCallback {

    private final RewardAdConfig adConfig;
    private int code;
    private final boolean isForce;
    private final boolean isCorrect;
    /**
     * Elapsed-realtime timestamp from construction; it is set to zero once the cost has been
     * tracked.
     */
    private long startTime;
    private final LoadingDialogController loadingController;

    public RewardVideoListener(RewardAdConfig adConfig, int code, boolean isForce, boolean isCorrect){
        this.adConfig = adConfig;
        this.code = code;
        this.isForce = isForce;
        this.isCorrect = isCorrect;
        startTime = SystemClock.elapsedRealtime();
        loadingController = new LoadingDialogController(ActivityContext.getInstance().getCurrentActivity());
        loadingController.showLoading("加载中，请稍后...");
    }
    @Override
    public void onAdLoaded() {
        Logger.debug("MinovikRewardVideoListener"+"onRewardedVideoAdLoaded");
        ToastFactory.show("onRewardedVideoAdLoaded");
    }

    @Override
    public void onAdLoadFailed() {
        // Passing false means no new load is requested after a failed load.
        finish(false);
    }
    @Override
    public void onAdShow() {
        // A show is treated as play start with no format, and the zeroed startTime keeps the cost
        // from being tracked twice.
        onAdPlayStart(null);
    }

    @Override
    public void onAdPlayStart(String format) {
        ToastFactory.show("感谢观看，所有视频只需30秒即可跳过");
        dismissLoading();
        VideoEventReporter.reportShow(isForce, isCorrect,format);
        if(startTime != 0) {
            // 从创建到展示广告所用的时长，只上报一次
            AnalyticsTracker.getInstance().trackCost("ad", (SystemClock.elapsedRealtime() - startTime));
            startTime = 0;
        }
    }

    @Override
    public void onVideoComplete() {
        ToastFactory.show("onRewardedVideoAdPlayEnd");
    }

    @Override
    public void onVideoError() {
        ToastFactory.show("onRewardedVideoAdPlayFailed:");
        finishAndReport();
        VideoEventReporter.reportError("unknown_action", isForce, isCorrect);
    }

    @Override
    public void onAdClose() {
        ToastFactory.show("onRewardedVideoAdClosed");
        finishAndReport();
        VideoEventReporter.reportClose("unknown_action", isForce, isCorrect);
    }

    @Override
    public void onAdClick() {
        ToastFactory.show("onRewardedVideoAdPlayClicked");
        VideoEventReporter.reportClicked( "unknown_action", isForce, isCorrect);
    }

    @Override
    public void onSkippedVideo() {
        VideoEventReporter.reportSkip( "unknown_action", isForce, isCorrect);
    }

    @Override
    public void onReward() {
        ToastFactory.show("激励视频验证成功");
        verified = true;
    }

    /**
     * Volatile so that a value written by onReward is seen by finish, whichever thread delivers
     * each callback.
     */
    private volatile boolean verified;
    private volatile boolean finished;

    private void dismissLoading() {
        if (loadingController != null) {
            loadingController.dismissLoading();
        }
    }

    private synchronized void finishAndReport() {
        finish(true);
    }

    private synchronized void finish(boolean reload) {
        // Close and error can both arrive; this guard makes sure the config is notified and a
        // reload requested only once.
        if (finished) {
            return;
        }
        finished = true;
        // Example: a request made with code 5 delivers 5 if onReward ran before finish, and 0
        // otherwise.
        code = verified ? code : 0;
        dismissLoading();
        notifyCallback();
        if (reload) {
            RewardVideoManager.getInstance().loadAd(isForce);
        }
    }

    private void notifyCallback() {
        if (adConfig != null) {
            // The flag and code are copied so the posted runnable delivers the values as they were
            // at finish time.
            boolean resultVerified = verified;
            int resultCode = code;
            new Handler(Looper.getMainLooper()).post(() -> adConfig.onVideoWatched(resultVerified, isForce, resultCode));
        }
    }

}
