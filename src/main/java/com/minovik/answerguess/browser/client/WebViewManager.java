/*
 * Process-wide singleton that builds BridgeWebViews with the app user agent, full-size layout
 * params, the primary colour as background and caching off. Creation failures are logged, tracked
 * and returned as null, so callers must check the result. The holder class creates the instance
 * lazily and safely across threads, and create and release are synchronized on it.
 */
package com.minovik.answerguess.browser.client;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.common.log.Logger;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.minovik.answerguess.R;
import com.minovik.answerguess.util.AnalyticsTracker;
import com.minovik.answerguess.util.WebParamsHelper;

import java.util.HashMap;
import java.util.Map;

public class WebViewManager {

  /**
   * Keyed by page tag; releaseView drops that page's entry.
   */
  private final Map<String, BridgeWebView> webViews = new HashMap<>();

  private WebViewManager() {
  }

  public static WebViewManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public synchronized void releaseView(String page) {
    webViews.remove(page);
  }

  public synchronized BridgeWebView createWebView(Context context, String page) {
    BridgeWebView webView = null;
    try {
      // Any Throwable from construction, not just exceptions, is caught and turned into null.
      webView = new BridgeWebView(context);
    } catch (Throwable ex) {
      Logger.error("PreCreateWebViewManager" + ex.getLocalizedMessage());
      AnalyticsTracker.getInstance().trackWebViewError(page, "create", ex.getMessage());
      return null;
    }
    WebParamsHelper.appendUserAgent(webView);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    webView.setLayoutParams(params);
    // The background is set only when resources are available.
    if (context.getResources() != null) {
      webView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
    }
    // LOAD_NO_CACHE makes every load go to the network and skip the HTTP cache.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
      webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    return webView;
  }

  /**
   * The JVM initialises this holder only on the first getInstance call, which makes the lazy
   * creation thread-safe without locking.
   */
  private static final class InstanceHolder {

    private static final WebViewManager INSTANCE = new WebViewManager();
  }
}
