// Stand-in for the JsBridge library's WebViewClient (com.github.lzyzsd.jsbridge.BridgeWebViewClient):
// takes "yy://" urls as bridge messages (see BridgeWebView for the protocol).
package com.github.lzyzsd.jsbridge;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BridgeWebViewClient extends WebViewClient {

    private static final String SCHEME = "yy://";
    private static final String RETURN_PREFIX = "yy://return/";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String trimmed = url == null ? "" : url.trim();
        if (!trimmed.startsWith(SCHEME)) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        if (trimmed.startsWith(RETURN_PREFIX)) {
            String payload = trimmed.substring(RETURN_PREFIX.length());
            if (!payload.startsWith("{")) {
                try {
                    payload = URLDecoder.decode(payload, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    Log.e("BridgeWebViewClient", "cannot decode " + trimmed, e);
                    return true;
                }
            }
            webView.handleMessageFromPage(payload);
        } else {
            Log.w("BridgeWebViewClient", "unknown bridge url " + trimmed);
        }
        return true;
    }
}
