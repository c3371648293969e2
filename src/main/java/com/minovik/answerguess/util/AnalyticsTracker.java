/*
 * Reports app events to Umeng through MobclickAgent, each as an event name plus a small map built
 * per call; ad events also go to the app's own backend through ApiService. One shared instance is
 * reached through getInstance. The methods keep no state between calls, and the ad methods read
 * the current user from UserManager at call time.
 */
package com.minovik.answerguess.util;

import com.elvishew.xlog.XLog;
import com.google.common.base.Optional;
import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.base.api.ApiClient;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.model.response.ResultResponse;
import com.minovik.common.core.utils.AppInfo;
import com.minovik.common.core.utils.AppUtils;
import com.minovik.common.core.utils.JsonUtils;
import com.minovik.common.core.utils.rx.AppSchedulers;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsTracker {

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that happen exactly once.
     */
    private static class AnalyticsTrackerHolder {
        private final static AnalyticsTracker instance = new AnalyticsTracker();
    }

    public static AnalyticsTracker getInstance() {
        return AnalyticsTrackerHolder.instance;
    }

    /**
     * Reports an ad event with no action. The null action reaches only the backend request,
     * because the Umeng map never carries the action.
     */
    public void trackAd(String adType, String adPlatform) {
        //传null
        trackAdAction(adType, adPlatform, null);
    }

    /**
     * Both reports need a logged-in user. With a current user it sends an ad_action_event to Umeng
     * and a reportAd call to the backend; without one it sends only a user_null_event tagged "ad".
     */
    public void trackAdAction(String adType, String adPlatform, String adAction) {
        AccountResponse.User user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("user_id", String.valueOf(user.getId()));
            // Guava Optional substitutes "UNKNOWN" when the user has no A/B test id, so this map
            // entry is never null.
            String abTestId = Optional.fromNullable(user.getAbtestId()).or("UNKNOWN");
            map.put("user_abTestId", abTestId);
            map.put("adType", adType);
            map.put("adPlatform", adPlatform);
            //友盟统计
            MobclickAgent.onEventObject(AppUtils.getAppContext(), "ad_action_event", map);

            //转化成后台能认识的JSON，发给后台
            JSONObject extra = new JSONObject();
            // If reading or adding version_code throws, the error is logged and the backend
            // receives an empty JSON object as extra.
            try {
                extra.put("version_code", AppInfo.getInstance().getVersionCode());
            } catch (Throwable t) {
                XLog.e(t.getMessage());
            }

            // Sent on the io scheduler; the response or error is only logged on the main thread.
            ApiClient.getInstance()
                    .getService()
                    .reportAd(user.getToken(), adType, adPlatform, adAction, extra.toString())
                    .subscribeOn(AppSchedulers.io)
                    .observeOn(AppSchedulers.mainThread)
                    .subscribe(response -> {
                        logResponse(response);
                    }, e -> {
                        logError(e);
                    });
        } else {
            trackUserNull("ad");
        }
    }

    private static void logResponse(ResultResponse response) throws Exception {
        if (response != null) {
            XLog.json(JsonUtils.getInstance().toJson(response));
        }
    }

    private static void logError(Throwable e) throws Exception {
        if (e != null) {
            e.printStackTrace();

            XLog.i(e);
        }
    }

    //如果出现user为空，发射一个事件
    private void trackUserNull(String event) {
        Map<String, Object> map = new HashMap<>();
        map.put("event_name", event);
        MobclickAgent.onEventObject(AppUtils.getAppContext(), "user_null_event", map);
    }

    /**
     * The event name becomes the map key and the cost its value. For example, trackCost("startup",
     * 850) sends cost_event with {startup: 850}.
     */
    public void trackCost(String event, long cost) {
        Map<String, Object> map = new HashMap<>();
        map.put(event, cost);
        MobclickAgent.onEventObject(AppUtils.getAppContext(), "cost_event", map);
    }

    public void trackWebViewError(String type, String errorType, String error) {
        Map<String, Object> map = new HashMap<>();
        String pkg = AppInfo.getInstance().getPackageName();
        map.put("pkg_name", pkg);
        map.put("webview_type", type);
        map.put("error_type", errorType);
        map.put("error_msg", error);

        MobclickAgent.onEventObject(AppUtils.getAppContext(), "webview_error", map);
    }

    public void trackWebViewLoading(String type, long duration) {
        Map<String, Object> map = new HashMap<>();
        String pkg = AppInfo.getInstance().getPackageName();
        map.put("pkg_name", pkg);
        map.put("webview_type", type);
        map.put("duration", duration);

        MobclickAgent.onEventObject(AppUtils.getAppContext(), "webview_loading_duration", map);
    }

    public void trackPermission(String action) {
        Map<String, Object> map = new HashMap<>();
        map.put("permissionAction", action);
        MobclickAgent.onEventObject(AppUtils.getAppContext(), "permission_action_event", map);
    }

    //友盟埋点+token失败标识
    public void trackTokenFailure(String reason) {
        Map<String, Object> map = new HashMap<>();
        // The constant 1 marks the failure. reason carries the caller's text, which PreloadTask
        // fills with a full stack trace.
        map.put("tokenFailedEvent", 1);
        map.put("reason", reason);
        MobclickAgent.onEventObject(AppUtils.getAppContext(), "get_token_failed_event", map);
    }

    /**
     * Unlike the fixed-name methods, this one uses whatever Umeng event name the caller passes.
     */
    public void trackEvent(String event, String from) {
        Map<String, Object> map = new HashMap<>();
        map.put("from", from);
        MobclickAgent.onEventObject(AppUtils.getAppContext(), event, map);
    }

    public void trackActionEvent(String event, String action, String from) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", action);
        map.put("from", from);
        MobclickAgent.onEventObject(AppUtils.getAppContext(), event, map);
    }

    public void trackSplashError(String error) {
        Map<String, Object> map = new HashMap<>();

        map.put("exception_message", error);
        MobclickAgent.onEventObject(AppUtils.getAppContext(), "splash_loading_view_exception", map);
    }

}
