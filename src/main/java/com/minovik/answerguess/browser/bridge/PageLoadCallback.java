/*
 * Receives MinovikWebViewClient's load outcome: finished, or failed by error or timeout.
 */
package com.minovik.answerguess.browser.bridge;

public interface PageLoadCallback {

  void onLoadFinished();

  void onLoadFailed();
}
