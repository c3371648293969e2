// Stand-in for the JsBridge library's handler interface (com.github.lzyzsd.jsbridge.BridgeHandler).
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
