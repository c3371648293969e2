/*
 * Helpers shared by the browser tests. They open MinovikBrowserActivity through its static open()
 * from a throwaway host activity, find its BridgeWebView, and send handler calls as the page's
 * bridge script would. What native sends the page is read from the WebView's last loaded url, a
 * javascript: call whose JSON argument lastMessage unwraps and unescapes. answer and reply match
 * that message to a callbackId, while pageCalls pumps the main looper until native has called a
 * page handler a set number of times.
 */
package com.minovik.answerguess.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.minovik.answerguess.R;
import com.minovik.answerguess.TestSupport;
import com.minovik.answerguess.base.UserManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Opens the in-app browser as the app does and talks to it as the page's JsBridge does. */
final class PageDriver {

    /**
     * Any loaded url without exactly this prefix is treated as no message.
     */
    private static final String PREFIX = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

    private PageDriver() {
    }

    /** A guest registered as the splash preload does, so the page has a token. */
    static String guestToken() {
        TestSupport.SERVER.baseUrl();
        // Blocks until the first token is emitted.
        return UserManager.getInstance().getTokenObservable(false).blockingFirst();
    }

    static MinovikBrowserActivity open(String url, boolean top) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A refused url fails the calling test here rather than later on a null intent.
        if (!MinovikBrowserActivity.open(host, url, top)) {
            throw new AssertionError("not opened");
        }
        // Robolectric records the start without creating the activity, so the intent is replayed
        // into a new controller.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(MinovikBrowserActivity.class, intent).setup().get();
    }

    static BridgeWebView webView(Activity page) {
        // The WebView is taken as the first child of ll_container; the cast fails if anything else
        // comes first.
        return (BridgeWebView) ((LinearLayout) page.findViewById(R.id.ll_container)).getChildAt(0);
    }

    /** The page calls a native handler: it navigates to a yy://return/ url. */
    static void call(WebView webView, String handler, String data, String callbackId) throws JSONException {
        JSONObject m = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://return/" + m);
    }

    /** The last message native sent to the page, or null. */
    static JSONObject lastMessage(WebView webView) throws JSONException {
        String url = shadowOf(webView).getLastLoadedUrl();
        if (url == null || !url.startsWith(PREFIX)) {
            return null;
        }
        // Cuts off the prefix and the closing "');".
        String body = url.substring(PREFIX.length(), url.length() - "');".length());
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            // Undoes the escaping: \n and \r become newline and carriage return, and any other
            // escaped character stands for itself, so \' gives ' and \\ gives \.
            if (c == '\\') {
                c = body.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            }
            json.append(c);
        }
        return new JSONObject(json.toString());
    }

    /** The answer the page gets for its call with this callback id. */
    static String answer(WebView webView, String callbackId) throws JSONException {
        JSONObject m = lastMessage(webView);
        // Only the very last message is checked, so an answer is lost once native sends anything
        // after it.
        if (m == null || !callbackId.equals(m.optString("responseId"))) {
            throw new AssertionError("no answer for " + callbackId + ": " + m);
        }
        return m.getString("responseData");
    }

    /**
     * Runs the main looper task by task (its clock following) until native has called the page's
     * handler n times; gives the data of each call.
     */
    static List<JSONObject> pageCalls(WebView webView, String handler, int n) throws Exception {
        List<JSONObject> calls = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // A wall-clock limit of 15 seconds; if it is reached, fewer than n calls come back, and
        // callers that index the list then fail.
        long end = System.currentTimeMillis() + 15000;
        while (calls.size() < n && System.currentTimeMillis() < end) {
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            // With nothing scheduled, the loop sleeps so other threads can post work; otherwise it
            // runs one task, which moves the looper clock to that task's time.
            if (main.getNextScheduledTaskTime().isZero()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
            JSONObject m = lastMessage(webView);
            // The last message stays the same across loops, so callbackIds are kept to count each
            // call only once.
            if (m != null && handler.equals(m.optString("handlerName")) && seen.add(m.getString("callbackId"))) {
                // The call's data arrives as a JSON string and is parsed a second time.
                calls.add(new JSONObject(m.getString("data")));
            }
        }
        return calls;
    }

    static JSONObject reply(WebView webView, String callbackId) throws JSONException {
        return new JSONObject(answer(webView, callbackId));
    }
}
