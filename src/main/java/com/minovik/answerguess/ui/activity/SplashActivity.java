/*
 * Decides at launch or on return whether to show a splash ad, then leaves for AppActivity or the
 * login screen. On the first launch in the process it asks for storage, location and phone-state
 * permissions. Whichever way the user answers, startInit runs the preload tasks once. When a
 * PreloadLoadedEvent arrives on the main thread, it hides the loading dialog and calls
 * checkInstallAndRoute. Later launches skip preloading and compare the minutes since the time
 * stored under latest_back_time_key with an online threshold. Routing either skips the ad on a
 * first install or asks SplashPresenter to load one, which comes back through showSplashAd.
 */
package com.minovik.answerguess.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.elvishew.xlog.XLog;
import com.minovik.answerguess.R;
import com.minovik.answerguess.base.BaseActivity;
import com.minovik.answerguess.base.BasePresenter;
import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.base.app.ad.TTAdHelper;
import com.minovik.answerguess.events.PreloadLoadedEvent;
import com.minovik.answerguess.task.PreloadTask;
import com.minovik.answerguess.util.AnalyticsTracker;
import com.minovik.answerguess.util.LoadingDialogController;
import com.minovik.answerguess.util.OnlineSwitch;
import com.minovik.answerguess.presenter.SplashPresenter;
import com.minovik.answerguess.view.SplashView;
import com.minovik.common.core.utils.AppInfo;
import com.minovik.common.core.utils.HandlerUtils;
import com.minovik.common.core.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class SplashActivity extends BaseActivity implements SplashView, EasyPermissions.PermissionCallbacks {

    /**
     * Static, so it lasts as long as the process: even if several SplashActivity instances reach
     * startInit, the preload runs at most once, and nothing in this class resets it.
     */
    private static boolean initStarted = false;


    /**
     * Also static: it is true only until the first initView in this process, which takes the
     * permission and preload path. Each later SplashActivity takes the warm-start ad-interval path
     * instead.
     */
    private static boolean firstLaunch = true;


    /**
     * Holder for the splash ad view, looked up in initView. showSplashAd treats a null holder as
     * nowhere to show the ad and moves on.
     */
    private FrameLayout adContainer;


    private LoadingDialogController loadingView;


    /**
     * Elapsed-realtime stamp taken when preloading starts. Zero means preloading never started,
     * and the runnable then skips the timing report.
     */
    private long loadStartTime;


    /**
     * Posted with an 800 ms delay when preloading starts and removed when the preload event
     * arrives, so the loading dialog only appears if preloading takes longer than that. When it
     * does appear, it reports how long it waited; for example, running 812 ms after the stamp
     * reports a cost of 812.
     */
    private final Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingView != null) {
                loadingView.showLoading("加载中，请稍后...");
                if (loadStartTime != 0L) {
                    AnalyticsTracker.getInstance().trackCost("loading_view_show",
                            SystemClock.elapsedRealtime() - loadStartTime);
                }
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }


    @Override
    protected BasePresenter createPresenter() {
        return newSplashPresenter();
    }


    @Override
    protected boolean isTranslucentStatusBar() {
        return true;
    }


    /**
     * First-launch entry point. If all four permissions are already held, it goes straight to
     * startInit. Otherwise EasyPermissions shows the rationale and then the system prompt with
     * request code 1, and the answer returns through onRequestPermissionsResult. If only some
     * permissions are granted, both callbacks fire, and the initStarted guard keeps preloading
     * from running twice.
     */
    public void requestPermissions() {
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        if (EasyPermissions.hasPermissions(this, perms)) {
            XLog.d("granted");
            startInit();
        } else {
            XLog.d("need to get permission");
            PermissionRequest request = new PermissionRequest.Builder(this, 1, perms)
                    .setRationale("需要您授权才能继续猜歌答题，请在接下来的弹窗里选择【允许授权】")
                    .build();
            EasyPermissions.requestPermissions(request);

        }
    }


    /**
     * On a first install the ad is skipped and the install is marked as seen, so only later
     * routings can reach the ad. Otherwise the presenter loads an ad and answers through
     * showSplashAd.
     */
    private void checkInstallAndRoute(){
        boolean isFirstInstall = UserManager.getInstance().isFirstInstall();
        XLog.i("installed %s", isFirstInstall);
        if(isFirstInstall){
            hideSplash();
            //更新用户的安装状态
            UserManager.getInstance().setFirstInstalled();
        }else{
            ((SplashPresenter) presenter).loadSplashAd();
        }
    }


    public void startInit() {
        if (!initStarted) {
            initStarted = true;
            preloadResources();
        }
    }


    protected SplashPresenter newSplashPresenter() {
        return new SplashPresenter(this);
    }


    @Override
    public void initView() {
        super.initView();
        adContainer = findViewById(R.id.rl_container);
        // 首次加载
        if (firstLaunch) {
            firstLaunch = false;
            requestPermissions();
        } else {
            // 判断是否到达开屏间隔
            long lastBackgroundTime = Prefs.getLong("latest_back_time_key", 0L);
            // Whole minutes since the stored background time. For example, 3,600,000 ms ago gives
            // 3600000 / 1000 / 60 = 60 minutes. A missing value reads as 0, which yields a very
            // large count and so shows the ad.
            long minutesPast = (System.currentTimeMillis() - lastBackgroundTime) / DateUtils.SECOND_IN_MILLIS / 60;
            // Reaching the threshold exactly counts as expired, so the ad path is taken.
            if (minutesPast >= OnlineSwitch.getInstance().getSplashAdShowThreshold()) {
                Log.d("SplashActivity", "超时时间已过，需要展示广告");
                checkInstallAndRoute();
                AnalyticsTracker.getInstance().trackEvent("splash_warm_start_ad_show", "unknown_action");
            } else {
                Log.d("SplashActivity", "时间还没到，不展示广告");
                hideSplash();
                AnalyticsTracker.getInstance().trackEvent("splash_warm_start_not_show", "unknown_action");
            }
        }
    }

    /**
     * Creates the loading dialog before posting the delayed runnable, because the runnable reads
     * loadingView. Tasks run one after another on the calling thread, in list order. This class
     * only moves on to routing when PreloadLoadedEvent arrives.
     */
    private void preloadResources() {
        loadingView = new LoadingDialogController(this);

        loadStartTime = SystemClock.elapsedRealtime();

        HandlerUtils.postDelayed(showLoadingRunnable, 800);

        List<Runnable> preloadTasks = new ArrayList<>();
        preloadTasks.add(new PreloadTask());

        for (Runnable runnable : preloadTasks) {
            XLog.i("runnable start");
            runnable.run();
        }
    }


    /**
     * Removing the runnable first means a fast preload never shows the dialog, and a dialog
     * already shown is dismissed. A failure while dismissing is reported and swallowed so that
     * routing still happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreloadLoadedEvent(PreloadLoadedEvent event) {
        XLog.i("MainRunnable preload 结束");
        HandlerUtils.remove(showLoadingRunnable);
        try {
            if (loadingView != null) {
                loadingView.dismissLoading();
            }
        } catch (Exception ex) {
            AnalyticsTracker.getInstance().trackSplashError(Log.getStackTraceString(ex));
            ex.printStackTrace();
        }
        checkInstallAndRoute();
    }


    /**
     * The isFinishing guard means that if two paths call this (the ad result and the preload,
     * say), only the first one starts the next screen, because its finish makes isFinishing true.
     */
    @Override
    public synchronized void hideSplash() {
        if (isFinishing()) {
            return;
        }

        UserManager userManager = UserManager.getInstance();
        if (userManager.isWechatLogin()) {
            Intent intent = new Intent(this, AppActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
        finish();
    }


    @Override
    public void showSplashAd(View adView) {
        Log.d("SplashPresenter", "" + (adView != null) + "_" + (adContainer != null) + "_" + (!isFinishing()));
        // A missing ad or holder, a finishing activity, or AppInfo.shouldSkipAd() drops the ad and
        // goes straight on. Otherwise the holder is emptied first so that only the new ad view is
        // shown.
        if (adView == null || adContainer == null || isFinishing() || AppInfo.shouldSkipAd()) {
            hideSplash();
        } else {
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted,
        // onPermissionsDenied, or both, on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        XLog.d("onPermissionsGranted %s %s", requestCode, perms);
        TTAdHelper.getAdManager().requestPermissionIfNecessary(this);
        AnalyticsTracker.getInstance().trackPermission("conform");
        startInit();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        XLog.d("onPermissionsDenied %s %s", requestCode, perms);
        AnalyticsTracker.getInstance().trackPermission("reject");
        startInit();
    }

}
