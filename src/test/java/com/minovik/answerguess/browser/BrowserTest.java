/*
 * Robolectric tests of the in-app browser's own behaviour when opened with a url. They cover the
 * top bar, the status-bar colour taken from the url, the loading dialog, the page-load timeout and
 * its analytics events, the back button, and refusal of an empty url. Nothing really loads under
 * Robolectric, so each test opens the activity through PageDriver, calls the WebViewClient
 * callbacks by hand and moves the main looper's clock forward. Events are read back from
 * MobclickAgent's recorded list.
 */
package com.minovik.answerguess.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minovik.answerguess.R;
import com.minovik.answerguess.TestSupport;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Before
    public void setUp() {
        // Called only for its side effect; the returned url is discarded.
        TestSupport.SERVER.baseUrl();
        // Recorded events would otherwise carry over from earlier tests, so hasEvent here sees
        // only this test's events.
        MobclickAgent.clearRecordedEvents();
    }

    @Test
    public void opensPageWithTopBarAndStatusColourLoadsUntilFinishedAndBackCloses() {
        // The status_bar_color query value is expected back as the window's status-bar colour with
        // a '#' in front, so ff8800 becomes #ff8800.
        String url = "https://h5.example.com/rank?status_bar_color=ff8800";
        MinovikBrowserActivity page = PageDriver.open(url, true);
        WebView webView = PageDriver.webView(page);

        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_top).getVisibility());
        assertEquals(Color.parseColor("#ff8800"), page.getWindow().getStatusBarColor());
        // Right after opening, the latest dialog is the loader shown while the first page loads.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Started and then finished stands in for a real load; the finish hides the loader and
        // records the duration event.
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        assertFalse(loading.isShowing());
        assertTrue(hasEvent("webview_loading_duration", null));
        // Six quiet seconds after the finish bring no time_out event, so onPageFinished cancelled
        // the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(hasEvent("webview_error", "time_out"));
        // the next page the view loads is timed again
        client.onPageStarted(webView, "https://h5.example.com/rank/2", null);
        // With no finish this time, 5100 ms is enough for time_out; the next test's 4900 ms check
        // puts the limit between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertTrue(hasEvent("webview_error", "time_out"));

        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void hiddenTopBarAndLoadingEndsWhenPageTimesOut() {
        String url = "https://h5.example.com/withdraw";
        MinovikBrowserActivity page = PageDriver.open(url, false);
        WebView webView = PageDriver.webView(page);
        assertEquals(View.GONE, page.findViewById(R.id.rl_top).getVisibility());
        Dialog loading = ShadowDialog.getLatestDialog();

        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(loading.isShowing());
        // 4900 + 200 = 5100 ms after the start: the timeout has fired and closed the loader.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(loading.isShowing());
        assertTrue(hasEvent("webview_error", "time_out"));
    }

    @Test
    public void emptyUrlIsRefused() {
        // A plain host activity, so getNextStartedActivity shows whether open() started anything
        // at all.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(MinovikBrowserActivity.open(host, ""));
        assertNull(shadowOf(host).getNextStartedActivity());

        // Started directly with no url extra, the activity checks again, finishes itself and shows
        // the error text.
        MinovikBrowserActivity page = Robolectric.buildActivity(MinovikBrowserActivity.class,
                new Intent(host, MinovikBrowserActivity.class)).setup().get();
        assertTrue(page.isFinishing());
        assertTrue(TestSupport.screenText(page), TestSupport.screenText(page).contains("url参数错误，请重试！"));
    }

    /**
     * A null errorType matches any event with the id; otherwise error_type must match too, so
     * ("webview_error", "time_out") skips a Received_error1 event.
     */
    static boolean hasEvent(String id, String errorType) {
        for (MobclickAgent.RecordedEvent e : MobclickAgent.recordedEvents()) {
            if (e.eventId.equals(id) && (errorType == null || errorType.equals(e.params.get("error_type")))) {
                return true;
            }
        }
        return false;
    }
}
