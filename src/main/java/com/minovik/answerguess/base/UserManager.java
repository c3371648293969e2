/*
 * Keeps the app's guest session: a token held in memory and under the user_token preference, the
 * current user, the global config and the game user data. getTokenObservable tries memory first,
 * then preferences, then getUserObservable. getUserObservable either registers a new guest by
 * device id or reloads the user with a saved token. Every user received passes through
 * updateUserInfo, which caches it, saves its token and posts UserInfoUpdatedEvent. Registration
 * also triggers refreshUser and fetchGlobalConfig, and logout wipes the stored session.
 */
package com.minovik.answerguess.base;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import com.elvishew.xlog.XLog;
import com.minovik.answerguess.R;
import com.google.common.base.Optional;
import com.minovik.answerguess.base.api.ResultSubscriber;
import com.minovik.answerguess.callback.UserCallback;
import com.minovik.answerguess.events.UserInfoUpdatedEvent;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.model.response.GlobalConfigResponse;
import com.minovik.answerguess.model.response.ResultResponse;
import com.minovik.answerguess.model.response.UserDataResponse;
import com.minovik.answerguess.net.RetryFunction;
import com.minovik.common.core.utils.AppInfo;
import com.minovik.common.core.utils.DeviceUtils;
import com.minovik.common.core.utils.JsonUtils;
import com.minovik.common.core.utils.Prefs;
import com.minovik.common.core.utils.rx.AppSchedulers;
import com.minovik.common.core.utils.toast.core.ToastFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.umcrash.UMCrash;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户管理类
 */
public class UserManager extends BasePresenter {

    /**
     * In-memory copy of the token. It is volatile because it can be written inside RxJava
     * operators that run on other threads and is read later on other threads.
     */
    private volatile String token;

    private final boolean debugMode;
    /**
     * Set by updateUserInfo and cleared by logout. While it is set, getUserObservable emits it
     * without any request.
     */
    private AccountResponse.User currentUser;

    private GlobalConfigResponse globalConfig;

    /**
     * The last game data received; it is kept when a later response lacks it.
     */
    private UserDataResponse.UserData userData;

    public UserManager(Object view) {
        super(view);
        debugMode = false;
    }

    public static UserManager getInstance() {
        return UserManagerHolder.instance;
    }

    /**
     * Resolves in three steps: the memory value, then the saved preference (which is copied into
     * memory), then the server. Only the last step does network work; the other two emit at once.
     */
    public Observable<String> getTokenObservable(boolean syncOnline) {
        if (TextUtils.isEmpty(token)) {//从sharedpreference里得到token
            String localToken = getSavedToken();
            if (TextUtils.isEmpty(localToken)) {
                XLog.i("getUserTokenObservable");
                return getUserObservable(syncOnline).map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return cacheToken((AccountResponse.User) o);
                    }

                    public String cacheToken(AccountResponse.User user) throws Exception {
                        String serviceToken = user.getToken();
                        // Memory is set first, so the saveToken call finds an equal value and
                        // writes nothing. The preference was already written by updateUserInfo
                        // inside the register or reload mapper when the token was non-empty.
                        token = serviceToken;
                        saveToken(serviceToken);
                        return serviceToken;
                    }
                });
            } else {
                XLog.i("getUserTokenObservable from local");
                token = localToken;
                return Observable.just(localToken);
            }
        } else {
            return Observable.just(token);
        }
    }

    /**
     * 获得用户的游戏数据
     */
    public Observable<UserDataResponse.UserData> getUserDataObservable(String token) {
        return apiService.getUserData(token)
                .retryWhen(new RetryFunction("更新用户data失败"))
                .map(response -> extractUserData((ResultResponse<UserDataResponse>) response));
    }

    /**
     * The cache is updated only when every level of the response is present, and the cache is
     * returned either way. Before any full response this is null, which map turns into an error.
     */
    private UserDataResponse.UserData extractUserData(ResultResponse<UserDataResponse> response) throws Exception {
        if (response.data != null && response.data.getGameUserConfig() != null
                && response.data.getGameUserConfig().getUserData() != null) {
            userData = response.data.getGameUserConfig().getUserData();
        }
        return userData;
    }

    /**
     * A cached currentUser is emitted as is. Otherwise a saved token reloads the user, and with no
     * saved token a new guest is registered with the device id, the version code and the channel
     * name, which Optional turns into an empty string when it is null.
     */
    public Observable<AccountResponse.User> getUserObservable(boolean syncOnline) {
        Function registerMapper = new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return parseRegisterResponse((ResultResponse<AccountResponse>) o);
            }

            public AccountResponse.User parseRegisterResponse(ResultResponse<AccountResponse> result) throws Exception {
                // A registered guest is accepted. Every other case logs, writes a crash log and maps
                // to null.
                if (result != null && result.data != null && result.data.getUser() != null) {
                    AccountResponse.User serviceUser = result.data.getUser();
                    XLog.i("从线上注册新游客成功");
                    // updateUserInfo runs first, so the new token is already in memory and in
                    // preferences when refreshUser and fetchGlobalConfig read it.
                    updateUserInfo(serviceUser, false);
                    // refreshUser resolves the token again, now from memory, and fetches the user
                    // info once more through updateUserUi.
                    refreshUser();
                    fetchGlobalConfig();
                    return serviceUser;
                } else {
                    XLog.e("用户注册失败 " + result);
                    UMCrash.generateCustomLog("register failed, token is null!!!!", "user_register_failed");
                    // RxJava 2 rejects a null from map, so subscribers get a NullPointerException
                    // error instead of an item.
                    return null;
                }
            }
        };
        if (currentUser == null) {
            String localToken = getSavedToken();
            if (TextUtils.isEmpty(localToken)) {
                XLog.i("注册用户");
                String deviceId = DeviceUtils.getDeviceId();
                XLog.d("deviceId = " + deviceId);
                return apiService.register(deviceId, String.valueOf(AppInfo.getInstance().getVersionCode()), Optional.fromNullable(AppInfo.getInstance().getChannelName()).or(""))
                        .retryWhen(new RetryFunction("游客注册失败"))
                        .map(registerMapper);
            } else {
                //本地token存在，需要用这个token更新user info信息
                XLog.d("本地token存在，需要用这个token更新user info信息");
                return apiService.getUserInfo(localToken)
                        .retryWhen(new RetryFunction("更新用户信息失败"))
                        .map(new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                return parseUpdateResponse((ResultResponse<AccountResponse>) o);
                            }

                            public AccountResponse.User parseUpdateResponse(ResultResponse<AccountResponse> result) throws Exception {
                                if (result == null || result.data == null || result.data.getUser() == null) {
                                    XLog.e("用户信息更新失败");
                                    UMCrash.generateCustomLog("update user info failed, token is null!!!!", "user_update_failed");
                                    // Same null outcome as in the register branch.
                                    return null;
                                } else {
                                    XLog.i("从本地token刷新用户信息成功");
                                    AccountResponse.User serviceUser = result.data.getUser();
                                    // Uses registered false, which posts the update event but
                                    // records no analytics sign-in.
                                    UserManager.this.updateUserInfo(serviceUser, false);
                                    return serviceUser;
                                }
                            }
                        });
            }
        } else {
            return Observable.just(currentUser);
        }
    }

    public void refreshUser() {
        updateUserUi(null);
    }

    public void updateUserUi(UserCallback callback) {
        XLog.i("更新用户UI");
        // Token resolution and the user-info request run on the io scheduler and results arrive on
        // the main thread. The subscription is added to the disposables so that dispose cancels
        // it.
        addDisposable((Disposable) getTokenObservable(true).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return requestUserInfo((String) o);
            }

            public Observable<ResultResponse<AccountResponse>> requestUserInfo(String token) throws Exception {
                return apiService.getUserInfo(token)
                        .retryWhen(new RetryFunction("更新用户信息失败"));
            }
        }).subscribeOn(AppSchedulers.io)
                .observeOn(AppSchedulers.mainThread)
                .subscribeWith(new ResultSubscriber<AccountResponse>() {
                    @Override
                    protected void onSuccess(AccountResponse data) {
                        // A response without a user counts as a failure: the callback gets onReset
                        // instead of onUserUpdated.
                        if (data != null && data.getUser() != null) {
                            UserManager.this.updateUserInfo(data.getUser(), false);
                            if (callback != null) {
                                callback.onUserUpdated(data.getUser());
                            }
                        } else {
                            XLog.e("用户信息获取失败");
                            if (callback != null) {
                                callback.onReset();
                            }
                        }
                    }

                    @Override
                    protected void onThrowable(Throwable t) {
                        super.onThrowable(t);
                        ToastFactory.makeErrorFromRes(R.string.net_error_msg);
                        XLog.i(t);
                        if (callback != null) {
                            callback.onReset();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastFactory.makeErrorFromRes(R.string.net_error_msg);
                        XLog.i(t);
                        if (callback != null) {
                            callback.onReset();
                        }
                    }
                }));
    }

    /**
     * Reads the token from preferences, not from memory; it is called right after registration has
     * stored it. A null config is ignored.
     */
    private void fetchGlobalConfig() {
        String token = getSavedToken();
        this.addDisposable(this.apiService.getGlobalConfig(token)
                .subscribeOn(AppSchedulers.io).observeOn(AppSchedulers.mainThread).subscribeWith(new ResultSubscriber<GlobalConfigResponse>() {
                    @Override
                    protected void onSuccess(GlobalConfigResponse data) {
                        if (data != null) {
                            UserManager.this.updateBaseConfig(data);
                        }
                    }
                }));
    }

    /**
     * Writes only when no token is held yet, or when the new one is non-empty and different. For
     * example, held "a" and new "" writes nothing; held "a" and new "b" saves "b"; held null and
     * new "" saves "".
     */
    public void saveToken(String token) {
        if (this.token == null || (!TextUtils.isEmpty(token) && !this.token.equals(token))) {
            Prefs.put("user_token", token);
            this.token = token;
        }
    }

    /**
     * Returns only the memory value, which is null until getTokenObservable or saveToken has run
     * and again after logout.
     */
    @Deprecated
    public String getToken() {
        return this.token;
    }

    public boolean isWechatLogin() {
        return Prefs.getBoolean("is_wechat_login", false);
    }

    public void setWechatLogin() {
        Prefs.put("is_wechat_login", true);
    }

    public String getSavedToken() {
        return Prefs.getString("user_token", "");
    }

    public boolean isFirstInstall() {
        return Prefs.getBoolean("key_is_first_installed", true);
    }

    public void setFirstInstalled() {
        Prefs.put("key_is_first_installed", false);
    }

    public void logout() {
        Prefs.put("user_token", "");
        Prefs.put("is_wechat_login", false);
        // With token and currentUser cleared, the next lookups go to the server again.
        token = null;
        currentUser = null;
    }

    @Deprecated
    public AccountResponse.User getCurrentUser() {
        return this.currentUser;
    }

    /**
     * Null is ignored. In the shown code only a WeChat login passes registered true; the event
     * carries that flag, and analytics records a sign-in with provider "wx" and the user id.
     */
    public void updateUserInfo(AccountResponse.User user, boolean registered) {
        XLog.i("updateUserInfo_2 %s", registered);
        if (user == null) {
            return;
        }
        currentUser = user;
        // An empty token leaves the stored one unchanged, so a user object without a token keeps
        // the previous session token.
        if (!TextUtils.isEmpty(user.getToken())) {
            this.saveToken(currentUser.getToken());
        }
        String info = currentUser.toString();
        Log.d("AppData", "current user info is " + info);
        EventBus.getDefault().post(new UserInfoUpdatedEvent(currentUser, registered));
        if (registered && currentUser != null) {
            MobclickAgent.onProfileSignIn("wx", String.valueOf(currentUser.getId()));
        }
    }

    public void updateBaseConfig(GlobalConfigResponse globalConfig) {
        if (globalConfig == null) {
            return;
        }
        this.globalConfig = globalConfig;
        XLog.i("updateBaseConfig");
        XLog.json(JsonUtils.getInstance().toJson(this.globalConfig));
    }

    private static class UserManagerHolder {

        /**
         * Built with a null view, so BasePresenter makes no proxy and only apiService and the
         * disposables are used; the JVM creates it on the first getInstance call.
         */
        private static final UserManager instance = new UserManager(null);
    }

}
