/*
 * Handles browser UI for the WebView: file picking through a system chooser, and JS alert, confirm
 * and prompt shown as app dialogs. File picking takes two steps. onShowFileChooser stores the
 * WebView's callback and starts the chooser with request code 1, and the host activity must then
 * pass its result to onFileChosen, which answers the callback once and clears it. The dialog hooks
 * return false when the activity is gone, destroyed or finishing, which leaves the dialog to
 * WebView's default handling.
 */
package com.minovik.answerguess.browser.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.minovik.answerguess.ui.dialog.CommonAlertDialog;
import com.minovik.answerguess.ui.dialog.ConfirmDialog;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;

public class MinovikChromeClient extends WebChromeClient {

  /**
   * Holds the pending request between the chooser launch and its result; only one is kept, so a
   * new chooser replaces an older one.
   */
  private ValueCallback<Uri[]> fileCallback;
  private final WeakReference<Activity> activityRef;

  public MinovikChromeClient(Activity activity) {
    activityRef = new WeakReference<>(activity);
  }

  @Override
  public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
      FileChooserParams fileChooserParams) {
    Log.d("MinovikChromeWebClient", "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
    this.fileCallback = filePathCallback;
    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    i.addCategory(Intent.CATEGORY_OPENABLE);
    i.setType("*/*");
    Activity activity = activityRef.get();
    if (activity != null) {
      activity.startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
    }
    // Returns true even when the activity is gone and no chooser opened, so the callback stays
    // pending until onFileChosen answers it.
    return true;
  }

  public void onFileChosen(int resultCode, Intent data) {
    if (fileCallback != null) {
      // A cancelled, failed or empty result is answered with null, which tells the WebView the
      // pick was cancelled.
      fileCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null && data.getData() != null
          ? new Uri[]{data.getData()} : null);
      fileCallback = null;
    }
  }

  @Override
  public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
    Activity activity = activityRef.get();
    if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
      return false;
    }
    if (activity.isFinishing()) {
      return false;
    }
    // The alert has only an OK path, and it confirms the result when OK is tapped.
    CommonAlertDialog dialog = new CommonAlertDialog.Builder(activity)
      .setMessage(message).setOkListener(new CommonAlertDialog.OkListener() {
        @Override
        public void onOk() {
          result.confirm();
        }
      }).build();
    dialog.show();
    return true;
  }

  @Override
  public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
    Activity activity = activityRef.get();
    if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
      return false;
    }
    ConfirmDialog dialog = new ConfirmDialog(activity, message, new ConfirmDialog.ConfirmListener() {
      @Override
      public void onConfirm() {
        result.confirm();
      }

      @Override
      public void onCancel() {
        result.cancel();
      }
    });
    dialog.show();
    return true;
  }

  @Override
  public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
    Activity activity = activityRef.get();
    if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
      return false;
    }
    ConfirmDialog dialog = new ConfirmDialog(activity, message, new ConfirmDialog.ConfirmListener() {
      @Override
      public void onConfirm() {
        // The dialog has no input field, so confirming returns the page's defaultValue unchanged.
        result.confirm(defaultValue);
      }

      @Override
      public void onCancel() {
        result.cancel();
      }
    });
    dialog.show();
    return true;
  }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The crash reporter's JavaScript monitor is set again on every progress update of every
        // page.
        CrashReport.setJavascriptMonitor(view, true);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("MinovikChromeWebClient", consoleMessage.message() + " -- From line "
                + consoleMessage.lineNumber() + " of "
                + consoleMessage.sourceId());
        return super.onConsoleMessage(consoleMessage);
    }
}
