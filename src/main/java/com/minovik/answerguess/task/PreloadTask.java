/*
 * Runs the startup preloading as a chain of RxJava requests. run fetches a token, and each token
 * it receives starts preloadAll, which merges the global config, account and user data loads on
 * the io scheduler and handles their results on the main thread. A token error, a merged error and
 * a merged completion each post a PreloadLoadedEvent on EventBus, so listeners learn that
 * preloading has ended. The start time taken in run flows through preloadAll to the log lines and
 * the startup cost metric. All subscriptions are collected in one CompositeDisposable.
 */
package com.minovik.answerguess.task;

import android.os.SystemClock;
import android.util.Log;

import com.elvishew.xlog.XLog;
import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.base.api.ApiClient;
import com.minovik.answerguess.base.api.ApiService;
import com.minovik.answerguess.events.PreloadLoadedEvent;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.model.response.GlobalConfigResponse;
import com.minovik.answerguess.model.response.ResultResponse;
import com.minovik.answerguess.model.response.UserDataResponse;
import com.minovik.answerguess.net.RetryFunction;
import com.minovik.answerguess.util.AnalyticsTracker;
import com.minovik.common.core.utils.AppInfo;
import com.minovik.common.core.utils.JsonUtils;
import com.minovik.common.core.utils.rx.AppSchedulers;
import com.minovik.common.core.utils.toast.core.ToastFactory;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

/**
 * @desc 启动时的预加载任务集合
 */
public class PreloadTask implements Runnable {
    private final ApiService api;
    /**
     * Holds the token subscription and every preload subscription started from it.
     */
    private final CompositeDisposable disposables;

    public PreloadTask() {
        api = ApiClient.getInstance().getService();
        disposables = new CompositeDisposable();
    }

    // 全局接口
    private Observable<ResultResponse<GlobalConfigResponse>> loadGlobalConfig(final String token) {
        // Waits for getTokenObservable(true) to emit, then sends the request with the token handed
        // in by preloadAll rather than the emitted value.
        return UserManager.getInstance()
                .getTokenObservable(true)
                .flatMap(new Function<String, ObservableSource<ResultResponse<GlobalConfigResponse>>>() {
                    @Override
                    public ObservableSource<ResultResponse<GlobalConfigResponse>> apply(String latestToken) throws Exception {
                        return requestGlobalConfig(token, latestToken);
                    }
                });
    }

    private Observable requestGlobalConfig(String token, String latestToken) throws Exception {
        // retryWhen sits before map, so only the network call is retried (up to 2 times, 1 s
        // apart), and the response is cached once, after it arrives.
        return api.getGlobalConfig(token)
                .retryWhen(new RetryFunction("获取基础配置失败"))
                .map(response -> cacheGlobalConfig((ResultResponse) response))
                ;
    }

    //静态的function
    private static ResultResponse cacheGlobalConfig(final ResultResponse response) throws Exception {
        // Codes 200 and 0 count as success; for any other code only an error is logged. The
        // response is returned unchanged, so the merged stream still receives an item.
        boolean isValid = response != null && (response.code == 200 || response.code == 0);

        XLog.i("MainRunnable 全局配置信息预加载完成");

        if (isValid) {
            final GlobalConfigResponse data = (GlobalConfigResponse) response.data;
            // Config is stored in UserManager only when the payload exists; a valid response with
            // null data is passed on without caching.
            if (data != null) {
                XLog.json(JsonUtils.getInstance().toJson(response));
                UserManager.getInstance().updateBaseConfig(data);
            }
        } else {
            XLog.e("预加载全局配置信息失败");
        }

        return response;
    }

    private Observable<String> loadToken() {
        return UserManager.getInstance()
                .getTokenObservable(false)
                .map(PreloadTask::onTokenReceived)
                ;
    }

    private static String onTokenReceived(String token) throws Exception {
        XLog.i("MainRunnable token获取完成");
        return token;
    }

    // account_info
    private Observable<AccountResponse.User> loadUserAccount() {
        return UserManager.getInstance()
                .getUserObservable(true)
                .map(PreloadTask::onUserLoaded)
                ;
    }

    private static AccountResponse.User onUserLoaded(AccountResponse.User user) throws Exception {
        XLog.i("MainRunnable 用户信息获取完成");
        return user;
    }

    // user_data
    private Observable<UserDataResponse.UserData> loadUserData(final String token) {
        return UserManager.getInstance()
                .getUserDataObservable(token)
                .map(PreloadTask::onUserDataLoaded)
                ;
    }

    private static UserDataResponse.UserData onUserDataLoaded(UserDataResponse.UserData data) throws Exception {
        XLog.i("MainRunnable 用户data获取完成");
        return data;
    }

    @Override
    public void run() {
        // Taken before the token request, so the logged cost and the startup metric include the
        // token fetch as well as the three loads.
        final long startTime = SystemClock.elapsedRealtime();
        disposables.add(
                loadToken()
                        .subscribeOn(AppSchedulers.io)
                        .observeOn(AppSchedulers.mainThread)
                        .subscribe(token -> {
                            // Called on the main thread once per emitted token, and each call
                            // starts its own merged subscription.
                            preloadAll(startTime, token);
                        }, e -> onTokenError(e), () -> onTokenFinished())
        );
    }

    private void preloadAll(long startTime, String token) throws Exception {
        // mergeArrayDelayError lets all three loads run to the end even if one fails. An error is
        // held until the others finish and is then delivered instead of completion, so the startup
        // cost is tracked only when all three succeed.
        disposables.add(
                Observable.mergeArrayDelayError(
                        loadGlobalConfig(token),
                        loadUserAccount(),
                        loadUserData(token)
                )
                        .subscribeOn(AppSchedulers.io)
                        .observeOn(AppSchedulers.mainThread)
                        .subscribe(o -> logPreloadComplete(startTime, o),
                                e -> onPreloadError(e),
                                () -> onRequestFinished(startTime))
        );
    }

    private static void logPreloadComplete(long startTime, Object o) throws Exception {
        // Runs once for each item from any of the three loads, each time logging the time elapsed
        // since run began.
        XLog.i("MainRunnable 返回完成");
        XLog.i("MainRunnable 此阶段耗时 %s ms", SystemClock.elapsedRealtime() - startTime);
    }

    private static void onPreloadError(Throwable e) throws Exception {
        XLog.i("MainRunnable 返回错误");
        e.printStackTrace();

        // Posted even though part of the preload failed, so listeners are still told that
        // preloading has ended.
        EventBus.getDefault().post(new PreloadLoadedEvent());
    }

    private static void onRequestFinished(long startTime) throws Exception {
        XLog.i("MainRunnable 请求结束");
        XLog.i("MainRunnable cost %s ms", SystemClock.elapsedRealtime() - startTime);

        /**
         * 统计耗时事件
         */
        AnalyticsTracker.getInstance().trackCost("startup", SystemClock.elapsedRealtime() - startTime);

        EventBus.getDefault().post(new PreloadLoadedEvent());
    }

    private static void onTokenError(Throwable e) throws Exception {
        XLog.e("token获取失败 %s", Log.getStackTraceString(e));

        // The toast appears only when the network is unavailable; the failure is tracked and the
        // event is posted in every case.
        if (!AppInfo.isNetworkAvailable()) {
            ToastFactory.makeError("token获取失败，请检查网络或重启软件");
        }

        /**
         * 友盟统计token获取失败事件
         */
        AnalyticsTracker.getInstance().trackTokenFailure(Log.getStackTraceString(e));

        EventBus.getDefault().post(new PreloadLoadedEvent());
    }

    private static void onTokenFinished() throws Exception {
        XLog.i("token获取完成");
    }
}
