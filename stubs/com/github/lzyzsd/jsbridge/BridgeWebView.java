// Stand-in for the JsBridge library's WebView (com.github.lzyzsd.jsbridge.BridgeWebView), with its
// own small protocol:
//   page -> native: the page loads "yy://return/<json>" where json is
//     {"handlerName":..,"data":..,"callbackId":..}  (a call into a native handler), or
//     {"responseId":..,"responseData":..}            (the answer to a callHandler).
//   native -> page: loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative('<json>');")
//     with {"responseId":callbackId,"responseData":answer} or {"handlerName","data","callbackId"}.
// The page has to provide WebViewJavascriptBridge._handleMessageFromNative itself; nothing is injected.
// getUrl() stays on the page's url across those javascript: loads, as on a device.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String TAG = "BridgeWebView";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> pendingCallbacks = new HashMap<>();
    /**
     * Starts as null here, while the library starts with its DefaultHandler, which answers every
     * call it gets; so in this stub a page call to an unregistered name goes unanswered unless
     * setDefaultHandler was called.
     */
    private BridgeHandler defaultHandler;
    private long nextCallbackId;
    private String pageUrl;

    public BridgeWebView(Context context) {
        super(context);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    @Override
    public void loadUrl(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            pageUrl = url;
        }
        super.loadUrl(url);
    }

    @Override
    public String getUrl() {
        return pageUrl;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName == null) {
            return;
        }
        synchronized (handlers) {
            // A null handler removes the name in this stub; the library ignores a null handler and
            // keeps any one already registered.
            if (handler == null) {
                handlers.remove(handlerName);
            } else {
                handlers.put(handlerName, handler);
            }
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        synchronized (handlers) {
            defaultHandler = handler;
        }
    }

    /** Calls the page's handler; callback (if any) runs when the page answers with a responseId. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId;
                synchronized (pendingCallbacks) {
                    callbackId = "native_cb_" + (++nextCallbackId);
                    pendingCallbacks.put(callbackId, callback);
                }
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "cannot build message", e);
            return;
        }
        // Sent at once, even before the first page has loaded; the library holds such messages
        // until its first page finishes loading and sends them then.
        sendToPage(message);
    }

    /** Handles the JSON carried by a "yy://return/" url. */
    void handleMessageFromPage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "bad bridge message: " + json, e);
            return;
        }

        String responseId = stringOf(message, "responseId");
        if (!TextUtils.isEmpty(responseId)) {
            CallBackFunction callback;
            synchronized (pendingCallbacks) {
                callback = pendingCallbacks.remove(responseId);
            }
            if (callback != null) {
                callback.onCallBack(stringOf(message, "responseData"));
            }
            return;
        }

        String handlerName = stringOf(message, "handlerName");
        BridgeHandler handler;
        synchronized (handlers) {
            handler = handlerName == null ? null : handlers.get(handlerName);
            if (handler == null) {
                handler = defaultHandler;
            }
        }
        final String callbackId = stringOf(message, "callbackId");
        CallBackFunction answer = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (TextUtils.isEmpty(callbackId)) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    Log.e(TAG, "cannot build response", e);
                    return;
                }
                sendToPage(response);
            }
        };
        if (handler == null) {
            Log.w(TAG, "no handler for " + handlerName);
            return;
        }
        handler.handler(stringOf(message, "data"), answer);
    }

    private static String stringOf(JSONObject message, String key) {
        Object value = message.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        return value.toString();
    }

    private void sendToPage(JSONObject message) {
        final String script = "javascript:WebViewJavascriptBridge._handleMessageFromNative('"
                + escape(message.toString()) + "');";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(script);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(script);
                }
            });
        }
    }

    /** Makes the JSON safe inside a single-quoted JavaScript string. */
    private static String escape(String json) {
        StringBuilder sb = new StringBuilder(json.length() + 16);
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
