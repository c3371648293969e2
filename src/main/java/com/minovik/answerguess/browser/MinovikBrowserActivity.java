/*
 * Shows a web page in a bridge-enabled WebView, on a screen with an optional title bar. Callers
 * start it through open with a URL. initView reads the extras, tints the status bar from the URL,
 * and borrows a WebView from WebViewManager under the browser key. It then wires the JS handler,
 * chrome client and web client, and loads the URL behind a loading dialog. The web client reports
 * back through PageLoadCallback to close the dialog. JsBridgeRegistrar gets this activity as
 * TopBarListener to change the title and bar visibility.
 */
package com.minovik.answerguess.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elvishew.xlog.XLog;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.minovik.answerguess.R;
import com.minovik.answerguess.base.BaseActivity;
import com.minovik.answerguess.base.BasePresenter;
import com.minovik.answerguess.browser.bridge.JsBridgeRegistrar;
import com.minovik.answerguess.browser.bridge.PageLoadCallback;
import com.minovik.answerguess.browser.bridge.TopBarListener;
import com.minovik.answerguess.browser.client.JsMessageHandler;
import com.minovik.answerguess.browser.client.MinovikChromeClient;
import com.minovik.answerguess.browser.client.MinovikWebViewClient;
import com.minovik.answerguess.browser.client.WebViewManager;
import com.minovik.answerguess.util.LoadingDialogController;
import com.minovik.common.core.utils.StatusBarUtils;
import com.minovik.common.core.utils.toast.core.ToastFactory;

public class MinovikBrowserActivity extends BaseActivity implements TopBarListener, PageLoadCallback {
    BridgeWebView webView;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.rl_top)
    RelativeLayout mRlTop;
    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;

    private JsBridgeRegistrar bridgeRegistrar;
    private LoadingDialogController loadingDialog;
    private JsMessageHandler.MessageCallback jsHandler;
    private MinovikChromeClient chromeClient;

    /**
     * Returns false without starting anything when activity is null or url is null or empty.
     * Otherwise it passes the url and topVisibility extras, which initView reads back.
     */
    public static boolean open(Activity activity, String url, boolean isTopVisible) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(activity, MinovikBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("topVisibility", isTopVisible);
        activity.startActivity(intent);
        return true;
    }

    public static boolean open(Activity activity, String url) {
        return open(activity, url, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brower;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        // Bar visibility is applied before the URL check, and a missing topVisibility extra means
        // visible.
        String url = getIntent().getStringExtra("url");
        boolean topVisible = getIntent().getBooleanExtra("topVisibility", true);
        setTopVisible(topVisible);
        // An empty URL ends the activity before any WebView is borrowed, so onDestroy finds
        // webView null and only releases the key.
        if (TextUtils.isEmpty(url)) {
            XLog.d("url参数错误");
            ToastFactory.makeError("url参数错误，请重试！");
            finish();
            return;
        }
        Log.d("LPF_TEST", "url is " + url);
        applyStatusBarColor(url);
        webView = WebViewManager.getInstance().createWebView(this, "browser");
        if (webView == null) {
            XLog.d("WebView初始化错误");
            ToastFactory.makeError("WebView初始化错误，请重试！");
            finish();
            return;
        }
        // The dialog is shown before loading starts and is closed only by onLoadFinished or
        // onLoadFailed.
        loadingDialog = new LoadingDialogController(this);
        loadingDialog.showLoading("加载中，请稍后...");
        webView.setDefaultHandler(new JsMessageHandler(jsHandler));
        webView.setWebChromeClient(chromeClient = new MinovikChromeClient(this));
        webView.setWebViewClient(new MinovikWebViewClient(webView, this, "browser", this));
        mLlContainer.addView(webView);
        bridgeRegistrar = new JsBridgeRegistrar(this, webView, this);
        webView.loadUrl(url);
    }

    /**
     * Reads the status_bar_color query parameter and adds a leading # when it is missing, so
     * ff0000 and #ff0000 both become red. An unparsable value is logged and the status bar is left
     * unchanged.
     */
    private void applyStatusBarColor(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        String statusBar = uri.getQueryParameter("status_bar_color");
        if (!TextUtils.isEmpty(statusBar)) {
            try {
                int colorRes = Color.parseColor(statusBar.startsWith("#") ? statusBar : "#" + statusBar);
                StatusBarUtils.setStatusBarColor(this, colorRes);
            } catch (Throwable throwable) {
                XLog.e("MinovikBrowserActivity", throwable.getLocalizedMessage());
            }

        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is forwarded, and only once initView has created the chrome client.
        if (requestCode == 1 && chromeClient != null) {
            chromeClient.onFileChosen(resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * The browser key is released even when initView ended before borrowing a view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        WebViewManager.getInstance().releaseView("browser");
    }

    @Override
    public void finish() {
        // Every exit, including the back button and the error paths in initView, reports
        // RESULT_FIRST_USER with no data to the caller.
        setResult(RESULT_FIRST_USER, null);
        super.finish();
    }

    @Override
    public void setPageTitle(String title) {
        mTvTitle.setText(title);
    }

    @Override
    public void setTopVisible(boolean visible) {
        if (visible) {
            mRlTop.setVisibility(View.VISIBLE);
        } else {
            mRlTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFailed() {
        dismissLoading();
    }

    @Override
    public void onLoadFinished() {
        dismissLoading();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }
}
