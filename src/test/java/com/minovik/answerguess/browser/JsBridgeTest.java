package com.minovik.answerguess.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.minovik.answerguess.R;
import com.minovik.answerguess.TestSupport;
import com.minovik.answerguess.base.app.AppUrls;
import com.minovik.answerguess.events.AssetUpdateEvent;
import com.minovik.answerguess.events.WithdrawEvent;
import com.minovik.answerguess.ui.activity.SettingActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * The app's own page; the token test shows that a page on another host gets no token.
     */
    private static final String URL = AppUrls.withdrawPage;
    private String token;
    private MinovikBrowserActivity page;
    private WebView webView;

    @Before
    public void setUp() {
        // The guest comes first, so a token already exists when the page opens and asks for it.
        token = PageDriver.guestToken();
        page = PageDriver.open(URL, true);
        webView = PageDriver.webView(page);
        // The condition holds at once; the call is made only for what waitFor does before it
        // checks.
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void pageSetsTopBarAndTitle() throws Exception {
        PageDriver.call(webView, "setTopVisibility", "{\"isVisible\":false}", "cb1");
        // answer, not reply: the test only needs native to have answered cb1, whatever the body.
        PageDriver.answer(webView, "cb1");
        assertEquals(View.GONE, page.findViewById(R.id.rl_top).getVisibility());

        PageDriver.call(webView, "setTitle", "{\"title\":\"排行榜\"}", "cb2");
        // A reply is read only from the last message, so each call is checked before the next call
        // is sent.
        assertEquals(1, PageDriver.reply(webView, "cb2").getInt("code"));
        assertEquals("排行榜", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void pageGetsTokenDefaultAnswerAndCloses() throws Exception {
        PageDriver.call(webView, "getToken", null, "cb1");
        JSONObject reply = PageDriver.reply(webView, "cb1");
        assertEquals(1, reply.getInt("code"));
        assertEquals(token, reply.getJSONObject("data").getString("token"));

        // a page of another host, navigated to from the app's page, gets no token
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://h5.example.com/game");
        PageDriver.call(webView, "getToken", null, "cb4");
        reply = PageDriver.reply(webView, "cb4");
        assertEquals(0, reply.getInt("code"));
        assertFalse(reply.toString().contains(token));

        PageDriver.call(webView, "logEvent", "{\"a\":1}", "cb2");
        // logEvent answers with a fixed plain-text acknowledgement rather than JSON, so answer is
        // used and not reply.
        assertEquals("Native已收到消息！", PageDriver.answer(webView, "cb2"));

        PageDriver.call(webView, "close", null, "cb3");
        assertEquals(1, PageDriver.reply(webView, "cb3").getInt("code"));
        assertTrue(page.isFinishing());
    }

    public static class Catcher {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(AssetUpdateEvent e) { events.add(e); }

        @Subscribe
        public void on(WithdrawEvent e) { events.add(e); }
    }

    @Test
    public void assetUpdatePostsEventsAndWithdrawal() throws Exception {
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        PageDriver.call(webView, "assetUpdateEvent", "{\"cash_count\":-300,\"cash_type\":\"withdraw\"}", "cb1");
        // The list is checked after unregistering, so both events must have been posted during the
        // bridge call itself.
        EventBus.getDefault().unregister(catcher);

        assertEquals(1, PageDriver.reply(webView, "cb1").getInt("code"));
        assertEquals(2, catcher.events.size());
        // cash_count -300 reaches AssetUpdateEvent unchanged and is posted first; WithdrawEvent
        // follows with the size 300 and cash_type as its type.
        assertEquals(-300, ((AssetUpdateEvent) catcher.events.get(0)).getCash_count());
        WithdrawEvent withdraw = (WithdrawEvent) catcher.events.get(1);
        assertEquals(300, withdraw.getCash());
        assertEquals("withdraw", withdraw.getType());
    }

    @Test
    public void openSchemaOpensKnownDeepLinksAndWebPages() throws Exception {
        // A known home page name opens its activity; the unknown name "none" answers code 0.
        PageDriver.call(webView, "openSchema", "{\"schema\":\"sslocal://home?page=setting\"}", "cb1");
        assertEquals(1, PageDriver.reply(webView, "cb1").getInt("code"));
        assertEquals(SettingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        PageDriver.call(webView, "openSchema", "{\"schema\":\"sslocal://home?page=none\"}", "cb2");
        assertEquals(0, PageDriver.reply(webView, "cb2").getInt("code"));

        PageDriver.call(webView, "openSchema", "{\"schema\":\"sslocal://web?url=https://h5.example.com/help.html\"}", "cb3");
        assertEquals(1, PageDriver.reply(webView, "cb3").getInt("code"));
        // The web deep link opens the browser with a url extra; the '?' after help.html shows a
        // query string is appended to the target.
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("url").startsWith("https://h5.example.com/help.html?"));

        // An empty url in a web link is refused, and nothing is started.
        PageDriver.call(webView, "openSchema", "{\"schema\":\"sslocal://web?url=\"}", "cb4");
        assertEquals(0, PageDriver.reply(webView, "cb4").getInt("code"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void loginByWeiXinAnswersWithWeChatResult() throws Exception {
        PageDriver.call(webView, "loginByWeiXin", null, "cb1");
        // Without the WeChat client installed, native answers 100 at once and shows a toast, which
        // waitFor gives time to appear.
        assertEquals(100, PageDriver.reply(webView, "cb1").getInt("code"));
        TestSupport.waitFor(() -> true);
        assertTrue(TestSupport.screenText(page).contains("您还未安装微信客户端"));

        TestSupport.installWeChat();
        // With the client installed there is no immediate reply; native waits for the auth
        // response sent below.
        PageDriver.call(webView, "loginByWeiXin", null, "cb2");

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        TestSupport.weChatAnswers(resp);

        // Waits until native has loaded a message mentioning cb2, which is the login reply after
        // the server round trip.
        TestSupport.waitFor(() -> shadowOf(webView).getLastLoadedUrl().contains("cb2"));
        JSONObject reply = PageDriver.reply(webView, "cb2");
        assertEquals(1, reply.getInt("code"));
        // The same guest token comes back, and the server now holds a wx_open_id for it: the login
        // binds WeChat to the existing guest.
        assertEquals(token, reply.getJSONObject("data").getString("token"));
        assertNotNull(TestSupport.SERVER.userByToken(token).get("wx_open_id"));
    }

    @Test
    public void webClientRoutesUrlsAndServesLogo() throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A tel: url is not loaded in the WebView; it is handed to an ACTION_VIEW intent with the
        // same data.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());

        // A url on this host is also opened through an intent rather than in place.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://blog.csdn.net/a/1"));
        assertEquals(Uri.parse("https://blog.csdn.net/a/1"), shadowOf(page).getNextStartedActivity().getData());

        // Escapes such as %26, %2F and %20 must reach loadUrl unchanged, so the client neither
        // decodes nor re-encodes the url.
        String next = "https://h5.example.com/next?q=a%26b%2Fc%20d&r=1";
        assertTrue(client.shouldOverrideUrlLoading(webView, next));
        assertEquals(next, shadowOf(webView).getLastLoadedUrl());

        // The logo request is answered from the bundled images/abc.png as image/png; the bytes are
        // compared one for one.
        WebResourceResponse logo = client.shouldInterceptRequest(webView, request("https://cdn.example.com/img/logo.gif"));
        assertEquals("image/png", logo.getMimeType());
        assertArrayEquals(page.getAssets().open("images/abc.png").readAllBytes(), logo.getData().readAllBytes());
    }

    @Test
    public void loadErrorEndsLoadingAndIsTracked() {
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Cleared after opening, so only events from the errors below are counted.
        MobclickAgent.clearRecordedEvents();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An HTTP 404 for a request that is not the main frame leaves the loader showing.
        client.onReceivedHttpError(webView, request("https://cdn.example.com/favicon.ico", false),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        assertTrue(loading.isShowing());
        // A main-frame load error closes the loader and records error_type Received_error1, with
        // the error's description as error_msg.
        client.onReceivedError(webView, request(URL), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertFalse(loading.isShowing());
        assertTrue(MobclickAgent.recordedEvents().stream().anyMatch(e -> e.eventId.equals("webview_error")
                && "Received_error1".equals(e.params.get("error_type"))
                && "net::ERR_NAME_NOT_RESOLVED".equals(e.params.get("error_msg"))));
    }

    @Test
    public void jsDialogsUseAppDialogs() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Boolean> got = new ArrayList<>();
        // The receiver records each confirmed or cancelled result; a cancel leaves the list empty
        // and marks the JsResult instead.
        JsResult.ResultReceiver receiver = r -> got.add(r.getResult());

        // Returning true means the app's dialog replaces the WebView's own; its confirm button
        // confirms the result and closes the dialog.
        assertTrue(chrome.onJsAlert(webView, URL, "余额不足", new JsResult(receiver)));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("余额不足", ((TextView) alert.findViewById(R.id.tv_des)).getText().toString());
        alert.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Boolean.TRUE, got.get(0));
        assertFalse(alert.isShowing());

        got.clear();
        JsResult confirmResult = new JsResult(receiver);
        assertTrue(chrome.onJsConfirm(webView, URL, "确定提现？", confirmResult));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定提现？", ((TextView) confirm.findViewById(R.id.tv_des)).getText().toString());
        confirm.findViewById(R.id.tv_cancel).performClick();
        assertTrue(shadowOf(confirmResult).wasCancelled());
        assertTrue(got.isEmpty());

        JsPromptResult promptResult = new JsPromptResult(receiver);
        // Confirming without editing hands back the default value, so the prompt's string result
        // is "QWE123".
        assertTrue(chrome.onJsPrompt(webView, URL, "输入邀请码", "QWE123", promptResult));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(Boolean.TRUE, got.get(0));
        assertEquals("QWE123", promptResult.getStringResult());
    }

    @Test
    public void fileChooserAsksForAnyFileAndHandsThePickToThePage() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Uri[]> picked = new ArrayList<>();
        // A chooser intent is started, wrapping an ACTION_GET_CONTENT request for any type; the
        // picked Uri reaches the callback as a one-element array.
        assertTrue(chrome.onShowFileChooser(webView, picked::add, null));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("*/*", pick.getType());
        Uri file = Uri.parse("content://media/external/images/1234");
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked.get(0));

        assertTrue(chrome.onShowFileChooser(webView, picked::add, null));
        chooser = shadowOf(page).getNextStartedActivity();
        // A cancel hands null to the callback; the later OK for the same chooser adds nothing, so
        // each chooser answers its callback only once.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(2, picked.size());
        assertNull(picked.get(1));
    }

    private static WebResourceRequest request(String url) {
        return request(url, true);
    }

    /**
     * Stub request in which only the url and the main-frame flag vary; the other fields are fixed.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }
}
