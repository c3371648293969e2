/*
 * Registers named native handlers on a BridgeWebView so page script can show or hide the top bar,
 * set the title, log in, read the token, report balance changes, close the activity, show a reward
 * video and open deep links. Every handler answers through respond, which wraps a code, a message
 * and optional data into one JSON string, with code 1 meaning success. Handlers that need the
 * activity read it through a weak reference and skip that work if it is gone. The token handlers
 * first check isAppPage against the current page host. Reward video results arrive later and are
 * pushed to the page with callFrontend, not returned as a call reply.
 */
package com.minovik.answerguess.browser.bridge;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.common.log.Logger;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.minovik.answerguess.view.AccountView;
import com.minovik.answerguess.video.RewardVideoManager;
import com.minovik.answerguess.base.AccountManager;
import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.base.app.AppUrls;
import com.minovik.answerguess.events.AssetUpdateEvent;
import com.minovik.answerguess.events.WithdrawEvent;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.model.response.ad.JsExcitingAdBean;
import com.minovik.answerguess.util.DeepLinkHandler;
import com.minovik.business.reward.common.RewardAdConfig;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeRegistrar {

  /**
   * Weak because the anonymous handlers capture this registrar for as long as the WebView keeps
   * them, so a strong reference would keep a finished activity alive; every use must null-check.
   */
  private final WeakReference<Activity> activityRef;
  private final BridgeWebView webView;
  /**
   * May be null; setTopVisibility and setTitle then answer code 0 without reading the payload.
   */
  private TopBarListener listener;

  public JsBridgeRegistrar(Activity activity, BridgeWebView webView, TopBarListener listener) {
    activityRef = new WeakReference<>(activity);
    this.webView = webView;
    this.listener = listener;
    // Runs last in the constructor because the handlers read listener and activityRef, which must
    // already be set.
    registerHandlers();
  }

  private void registerHandlers() {
    webView.registerHandler("setTopVisibility", new BridgeHandler() {
      @Override
      public void handler(String data, CallBackFunction callback) {
        // Even with no listener the call still gets a reply, so the page's callback is not left
        // waiting.
        if (listener == null) {
          respond(callback, 0);
          return;
        }
        // Empty data changes nothing; a missing isVisible key makes the bar visible because
        // optBoolean defaults to true; bad JSON is only printed. The reply is code 0 on every
        // path.
        if (!TextUtils.isEmpty(data)) {
          try {
            JSONObject jsonObject = new JSONObject(data);
            boolean isVisible = jsonObject.optBoolean("isVisible", true);
            listener.setTopVisible(isVisible);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        respond(callback, 0);
      }
    });
    webView.registerHandler("setTitle", new BridgeHandler() {
      @Override
      public void handler(String data, CallBackFunction callback) {
        if (listener == null) {
          respond(callback, 0);
          return;
        }
        // Becomes true only after the listener has taken a title, so empty data or bad JSON reply
        // 0 and a page missing the title key still gets 1 with an empty title.
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(data)) {
          try {
            JSONObject jsonObject = new JSONObject(data);
            String title = jsonObject.optString("title", "");
            if (title == null) {
              title = "";
            }
            listener.setPageTitle(title);
            isSuccess = true;
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        respond(callback, isSuccess ? 1 : 0);
      }
    });
    webView.registerHandler("loginByWeiXin", new BridgeHandler() {
      @Override
      public void handler(String data, CallBackFunction callback) {
        // Only pages on the app host may start a login; any other page gets code 0 and no login
        // runs.
        if (!isAppPage()) {
          respond(callback, 0);
          return;
        }
        // Turns the login outcome into one bridge reply: showAccount sends 1 and showError sends
        // 100, which respond labels "failed". Both carry whatever token UserManager holds at that
        // moment.
        AccountView view = new AccountView() {
          @Override
          public void showError() {
            sendResult(100);
          }

          @Override
          public void showAccount(AccountResponse response) {
            sendResult(1);
          }

          public void sendResult(int code) {
            try {
              JSONObject object = new JSONObject();
              object.put("token", UserManager.getInstance().getToken());
              respond(callback, code, object);
            } catch (Throwable ex) {
              Logger.error(ex.getLocalizedMessage());
            }
          }
        };
        // No reply is sent here; it comes only from the AccountView callbacks above.
        AccountManager.getInstance().login(view);
      }
    });
    webView.registerHandler("assetUpdateEvent", new BridgeHandler() {
      @Override
      public void handler(String data, CallBackFunction callback) {
        if (!TextUtils.isEmpty(data)) {
          try {
            // throws if the payload is not valid JSON
            new JSONObject(data);
            // Gson maps the same checked string onto AssetUpdateEvent, which is posted to every
            // EventBus subscriber.
            Gson gson = new Gson();
            AssetUpdateEvent bean = gson.fromJson(data, AssetUpdateEvent.class);
            if (bean != null) {
              EventBus.getDefault().post(bean);

              // A negative amount of type "withdraw" also posts a WithdrawEvent with the amount
              // made positive, for example -50 becomes 50.
              if (bean.getCash_count() < 0 && "withdraw".equals(bean.getCash_type())) {
                //如果是提现的金额变更
                WithdrawEvent event = new WithdrawEvent(bean.getCash_count() * -1, bean.getCash_type());
                EventBus.getDefault().post(event);
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          // The user is refreshed for any non-empty payload, even one that failed to parse, and
          // the reply is always 1.
          UserManager.getInstance().refreshUser();
        }
        respond(callback, 1);
      }
    });
    webView.registerHandler("close", new BridgeHandler() {
      @Override
      public void handler(String data, CallBackFunction callback) {

        // Finishes the activity only if it still exists; the empty message is turned into
        // "success" by respond.
        Activity activity = activityRef.get();
        if (activity != null) {
          activity.finish();
        }
        respond(callback, 1, "");
      }
    });
    webView.registerHandler("getToken", new BridgeHandler() {
      @Override
      public void handler(String data, CallBackFunction callback) {
        if (!isAppPage()) {
          respond(callback, 0);
          return;
        }
        // If the token cannot be put, the error is logged and the page still gets code 1 with an
        // empty object.
        JSONObject object = new JSONObject();
        try {
          object.put("token", UserManager.getInstance().getToken());
        } catch (Throwable e) {
          Logger.error(e.getLocalizedMessage());
        }
        respond(callback, 1, object);

      }
    });

    webView.registerHandler("showRewardVideo", new BridgeHandler() {
      @Override
      public void handler(String data, CallBackFunction callback) {
        handleRewardVideo(data, callback);
      }
    });

    webView.registerHandler("openSchema", new BridgeHandler() {
      @Override
      public void handler(String data, CallBackFunction callback) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(data)) {
          try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing schema key passes "" to DeepLinkHandler; its boolean result becomes the
            // reply code, and a gone activity gives 0.
            String schema = jsonObject.optString("schema", "");
            Activity activity = activityRef.get();
            if (activity != null) {
              isSuccess = DeepLinkHandler.handleDeepLink(activity, schema);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        respond(callback, isSuccess ? 1 : 0);
      }
    });
  }

  /** Whether the page now shown is on the app's own web host, the only one given the token. */
  private boolean isAppPage() {
    // Compares only hosts, so scheme, port and path do not matter; String.valueOf turns a null
    // current URL into the text "null" before parsing.
    return Uri.parse(AppUrls.baseUrl).getHost().equals(Uri.parse(String.valueOf(webView.getUrl())).getHost());
  }

  /**
   * Parses the payload into JsExcitingAdBean, asks for the video, and replies 1 at once. The watch
   * outcome is sent later as onRewardVideoResult with the same bean serialised back. Empty data, a
   * null bean or any exception replies 0.
   */
  private void handleRewardVideo(String data, CallBackFunction callback) {
    if (!TextUtils.isEmpty(data)) {
      try {
        Gson gson = new Gson();
        JsExcitingAdBean bean = gson.fromJson(data, JsExcitingAdBean.class);
        if (bean != null) {
          RewardAdConfig config = new RewardAdConfig() {
            @Override
            public void onVideoWatched(final boolean isWatched, boolean isForced, int rewardCode) {
              // Only isWatched is copied into the bean sent back; the forced flag and reward code
              // are not passed on.
              bean.setWatched(isWatched);
              Logger.debug("onVideoWatched(); isWatched = " + isWatched);
              JSONObject object = null;
              try {
                object = new JSONObject(new Gson().toJson(bean));
                callFrontend("onRewardVideoResult", 1, "", object);
              } catch (Throwable e) {
                Logger.debug(e.getMessage());
              }
            }
          };
          // The video is started from the main looper whatever thread this handler runs on. The
          // activity is read again at run time because it may have gone after posting.
          Handler handler = new Handler(Looper.getMainLooper());
          handler.post(new Runnable() {
            @Override
            public void run() {
              Activity activity = activityRef.get();
              if (activity != null) {
                RewardVideoManager.getInstance().showVideo(activity, config, true, 0, true);
              }
            }
          });
          // Code 1 here means the request was queued, not that a video played.
          respond(callback, 1, "");
          return;
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
    respond(callback, 0, "");
  }

  /**
   * Pushes {code, msg, data} to the page handler named by action. Unlike respond, msg is not
   * defaulted, and the page's reply is only logged.
   */
  public void callFrontend(String action, int code, String msg, JSONObject data) {
    if (webView != null) {
      JSONObject param = new JSONObject();
      try {
        param.put("code", code);
        param.put("msg", msg);
        param.put("data", data);
        webView.callHandler(action, param.toString(), new CallBackFunction() {
          @Override
          public void onCallBack(String data) {
            Log.d("MinovikJsBridge", "发送给前端的消息成功，已经收到回调 data = " + data);
          }
        });
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private void respond(CallBackFunction callback, int code) {
    respond(callback, code, null, null);
  }

  private void respond(CallBackFunction callback, int code, String msg) {
    respond(callback, code, msg, null);
  }

  private void respond(CallBackFunction callback, int code, JSONObject data) {
    respond(callback, code, null, data);
  }

  /**
   * A null callback means nobody waits, so nothing is built. An empty or null msg becomes
   * "success" for code 1 and "failed" for any other code, for example 0 or 100. When data is null,
   * put drops the data key.
   */
  private void respond(CallBackFunction callback, int code, String msg, JSONObject data) {
    if (callback == null) {
      return;
    }
    JSONObject object = new JSONObject();
    if (TextUtils.isEmpty(msg)) {
      if (code == 1) {
        msg = "success";
      } else {
        msg = "failed";
      }
    }
    try {
      object.put("code", code);
      object.put("msg", msg);
      object.put("data", data);
      callback.onCallBack(object.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

}
