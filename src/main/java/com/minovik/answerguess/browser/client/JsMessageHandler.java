/*
 * Bridge handler that passes non-empty page messages to a MessageCallback and always acknowledges
 * with one fixed reply string, even when nothing was passed on.
 */
package com.minovik.answerguess.browser.client;

import android.text.TextUtils;
import android.util.Log;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class JsMessageHandler implements BridgeHandler {

  private final MessageCallback listener;

  public JsMessageHandler(MessageCallback listener) {
    this.listener = listener;
  }

  @Override
  public void handler(String data, CallBackFunction callback) {
    Log.e("jdoe","接收数据为：" + data);
    // A null listener is allowed; the message is then dropped but still acknowledged.
    if (!TextUtils.isEmpty(data) && listener != null) {
      listener.onMessage(data);
    }
    callback.onCallBack("Native已收到消息！");
  }

  public interface MessageCallback {
    void onMessage(String data);
  }
}
