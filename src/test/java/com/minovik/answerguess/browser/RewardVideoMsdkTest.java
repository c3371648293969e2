/*
 * Runs showRewardVideo with the reward SDK chosen by the minovik.reward_sdk property set to msdk.
 * The bridge answers code 1 at once and shows a loader. After that the page receives one
 * onRewardVideoResult whose bean repeats code_id and reward_amount with watched true; the loader
 * is gone, no fallback tip shows, and one show and one close event are recorded.
 */
package com.minovik.answerguess.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.minovik.answerguess.TestSupport;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** GroMore, chosen by the setting before the app starts. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoMsdkTest {

    static {
        // Set when the class loads, before any test builds the app that reads it.
        System.setProperty("minovik.reward_sdk", "msdk");
    }

    @Test
    public void groMorePlaysTheVideoAndThePageGetsTheWatchedResult() throws Exception {
        PageDriver.guestToken();
        String url = "https://h5.example.com/farm";
        MinovikBrowserActivity page = PageDriver.open(url, true);
        WebView webView = PageDriver.webView(page);
        // Finishing the page first closes the page loader, so the dialog found after the call is
        // the video's.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        // Cleared so only events from the video are counted.
        MobclickAgent.clearRecordedEvents();

        PageDriver.call(webView, "showRewardVideo", "{\"code_id\":\"farm_9\",\"reward_amount\":30}", "cb1");
        assertEquals(1, PageDriver.reply(webView, "cb1").getInt("code"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        JSONObject bean = PageDriver.pageCalls(webView, "onRewardVideoResult", 1).get(0).getJSONObject("data");
        assertEquals("farm_9", bean.getString("code_id"));
        assertEquals(30, bean.getInt("reward_amount"));
        assertTrue(bean.getBoolean("watched"));
        assertFalse(loading.isShowing());
        assertFalse(TestSupport.screenText(page).contains(RewardVideoTest.PANGLE_TIP));
        assertEquals(1, RewardVideoTest.events("video_force_show").size());
        assertEquals(1, RewardVideoTest.events("video_force_close").size());
    }
}
