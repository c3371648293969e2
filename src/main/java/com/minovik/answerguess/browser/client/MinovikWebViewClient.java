/*
 * Steers navigation, reports load success or failure to a PageLoadCallback, tracks load time and
 * errors under a page tag, and serves a bundled image for one asset URL. onPageStarted arms a
 * 5-second timer. Whichever comes first of onPageFinished, a main-frame error or the timer sets
 * loadEnded, so the timer reports failure only if nothing else ended the load. The timer runs on
 * the main looper, and each new page start cancels the previous one.
 */
package com.minovik.answerguess.browser.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.minovik.answerguess.browser.bridge.PageLoadCallback;
import com.minovik.answerguess.util.AnalyticsTracker;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MinovikWebViewClient extends BridgeWebViewClient {

  /**
   * Volatile because it is shared between the WebView callbacks and the delayed timeout runnable.
   */
  private volatile boolean loadEnded;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Context context;
  private final String pageTag;
  private final PageLoadCallback callback;
  /**
   * Set at each page start and used for the duration reported on finish.
   */
  private long pageStartTime;

  public MinovikWebViewClient(BridgeWebView webView, Context context, String pageTag, PageLoadCallback callback) {
    super(webView);
    this.context = context;
    this.pageTag = pageTag;
    this.callback = callback;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    Log.i("jdoe","url地址为：" + url);
					//处理解码，只用于js交互的跳转
					String decodedUrl = url;
					try {
						decodedUrl = URLDecoder.decode(url,"UTF-8");
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
          //拦截自定义的跳转，用于交互js
          if(decodedUrl.trim().startsWith("yy:")){
            return super.shouldOverrideUrlLoading(view, decodedUrl);
          }else if (url.trim().startsWith("tel")) {
            //跳转至拨号界面，同时传递电话号码
            Intent dialIntent = new Intent(Intent.ACTION_VIEW);
            dialIntent.setData(Uri.parse(url));
            context.startActivity(dialIntent);
          } else if (url.contains("csdn")) {
						Intent webIntent = new Intent(Intent.ACTION_VIEW);
						webIntent.setData(Uri.parse(url));
						context.startActivity(webIntent);
          } else {
            // All other URLs load in this same WebView.
            view.loadUrl(url);
          }
          return true;
  }

  @Override
  public void onReceivedError(WebView view, WebResourceRequest request,
      WebResourceError error) {
    super.onReceivedError(view, request, error);
    // Only a main-frame error fails the page; errors on subresources are tracked but do not end
    // the load.
    if (request.isForMainFrame()) {
      notifyError();
    }
    // The error description is read only on M and later; older levels track an empty detail.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      AnalyticsTracker.getInstance().trackWebViewError(pageTag, "Received_error1",
          error != null && error.getDescription() != null ? error.getDescription().toString() : "");
    } else {
      AnalyticsTracker.getInstance().trackWebViewError(pageTag, "Received_error1", "");
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    // This older overload gives no frame information, so every call counts as a page failure.
    notifyError();
    AnalyticsTracker.getInstance().trackWebViewError(pageTag, "Received_error2",
        failingUrl + "; " + description);
  }

  @Override
  public void onReceivedHttpError(WebView view, WebResourceRequest request,
      WebResourceResponse errorResponse) {
    super.onReceivedHttpError(view, request, errorResponse);
    if (request.isForMainFrame()) {
      notifyError();
    }
    AnalyticsTracker.getInstance().trackWebViewError(pageTag, "http_error",
        errorResponse != null ? errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase() : "");
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    pageStartTime = System.currentTimeMillis();
    loadEnded = false;
    // Passing null removes every pending message on this handler, including any earlier page's
    // timeout.
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // For example, a start at 0 ms and a finish at 3200 ms set loadEnded, so the 5000 ms check
        // does nothing; with no finish or error by 5000 ms, failure is reported and tracked as
        // time_out.
        if (!loadEnded) {
          notifyError();
          AnalyticsTracker.getInstance().trackWebViewError(pageTag, "time_out", "5000毫秒超时");
        }
      }
    }, 5000);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    // Elapsed time in milliseconds; a start at 1000 and a finish at 3500 report 2500.
    long cost = System.currentTimeMillis() - pageStartTime;
    AnalyticsTracker.getInstance().trackWebViewLoading(pageTag, cost);
    // Not gated by loadEnded, so a page that already failed or timed out still gets onLoadFinished
    // when it finishes.
    notifyFinished();
  }

  /**
   * The pending timer is not removed; setting loadEnded is what turns it into a no-op.
   */
  private void notifyError() {
    loadEnded = true;
    if (callback != null) {
      callback.onLoadFailed();
    }
  }

  private void notifyFinished() {
    loadEnded = true;
    if (callback != null) {
      callback.onLoadFinished();
    }
  }

  /**
   * 拦截资源
   */
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    // Any URL containing this name is answered with the bundled PNG instead of the network; if the
    // asset cannot be opened, the response carries a null stream.
    if (url.contains("logo.gif")) {
      InputStream inputStream = null;
      try {
        inputStream = context.getAssets().open("images/abc.png");
      } catch (IOException e) {
        e.printStackTrace();
      }
      return new WebResourceResponse("image/png", "utf-8", inputStream);
    } else {
      return super.shouldInterceptRequest(view, url);
    }
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    // Same substitution as the URL-string overload, applied to request-based interception.
    if (request.getUrl().toString().contains("logo.gif")) {
      InputStream inputStream = null;
      try {
        inputStream = context.getAssets().open("images/abc.png");
      } catch (IOException e) {
        e.printStackTrace();
      }
      return new WebResourceResponse("image/png", "utf-8", inputStream);
    } else {
      return super.shouldInterceptRequest(view, request);
    }
  }
}
