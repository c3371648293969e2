/*
 * Process-wide front for rewarded video that picks the Anythink or the Msdk loader on first access
 * and forwards setRetryDelay, loadAd and playRewardAd to it. Its constructor sets the retry delay
 * from OnlineSwitch and subscribes to the user token, so that the delegate is initialised with the
 * splash slot id and the ad manager. showVideo wraps each request in a new RewardVideoListener,
 * which also reloads through getInstance() once the video finishes.
 */
package com.minovik.answerguess.video;

import android.app.Activity;

import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.base.app.ad.TTAdHelper;
import com.minovik.answerguess.config.AppKeys;
import com.minovik.answerguess.util.OnlineSwitch;
import com.minovik.business.reward.AnythinkRewardVideoLoader;
import com.minovik.business.reward.MsdkRewardVideoLoader;
import com.minovik.business.reward.RewardCallback;
import com.minovik.business.reward.RewardVideoLoader;
import com.minovik.business.reward.common.RewardAdConfig;
import com.minovik.common.core.utils.AppInfo;
import com.minovik.common.core.utils.rx.AppSchedulers;

public class RewardVideoManager extends RewardVideoLoader {

    private static RewardVideoManager instance;
    private final RewardVideoLoader delegate;

    public static RewardVideoManager getInstance() {
        if (instance == null) {
            synchronized (RewardVideoManager.class) {
                if (instance == null) {
                    // Anythink wins when both flags are on. If neither is on, instance stays null,
                    // null is returned, and the next call tries again. In the Msdk branch,
                    // blockingFirst blocks the caller while it holds the class lock until a token
                    // arrives.
                    if (AppInfo.isAnythinkEnabled()){
                        instance = new RewardVideoManager(AnythinkRewardVideoLoader.getInstance("YOUR_PLACEMENT_ID","YOUR_PLACEMENT_ID"));
                    }else if (AppInfo.isMsdkEnabled()){
                        // In the Msdk branch the instance is built once the user token is at hand.
                        initInstance(UserManager.getInstance().getTokenObservable(true).blockingFirst());
                    }

                }
            }
        }
        return instance;
    }

    private static void initInstance(String userId) {
        instance = new RewardVideoManager(MsdkRewardVideoLoader.getInstance(userId, AppKeys.adSlotInterstitialId, AppKeys.adSlotRewardId));
    }

    private RewardVideoManager(RewardVideoLoader delegate) {
        this.delegate = delegate;
        // This runs before the subscription below, so the delay is applied even if the delegate is
        // not yet initialised.
        setRetryDelay(OnlineSwitch.getInstance().getAdWaitingTime());
        // The token is fetched on the io scheduler and initDelegate runs on the main thread for
        // every token the observable emits, not only the first.
        UserManager.getInstance().getTokenObservable(true)
                .observeOn(AppSchedulers.mainThread)
                .subscribeOn(AppSchedulers.io).subscribe(userId -> initDelegate(delegate, userId));
    }

    private static void initDelegate(RewardVideoLoader delegate, String userId) throws Exception {
        delegate.init(AppKeys.adSlotSplashId, TTAdHelper.getAdManager(), userId);
    }

    @Override
    public void setRetryDelay(int delay) {
        delegate.setRetryDelay(delay);
    }

    @Override
    public void loadAd(boolean flag) {
        delegate.loadAd(flag);
    }

    public void showVideo(Activity activity, RewardAdConfig adConfig, boolean force, int code, boolean correct) {
        // The listener's constructor shows the loading dialog at once, before the delegate is
        // asked to play. Note that its argument order differs: code comes before force and
        // correct.
        RewardVideoListener listener = new RewardVideoListener(adConfig, code, force, correct);
        playRewardAd(activity, adConfig, force, code, correct, listener);
    }

    @Override
    public void playRewardAd(Activity activity, RewardAdConfig adConfig, boolean force, int code, boolean correct, RewardCallback callback) {
        delegate.playRewardAd(activity, adConfig, force, code, correct, callback);
    }
}
