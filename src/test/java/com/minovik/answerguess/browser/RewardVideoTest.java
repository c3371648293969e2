/*
 * Tests showRewardVideo with the default SDK, with no minovik.reward_sdk property set. Each test
 * first registers a guest, opens the page, finishes its load and clears events. The first test
 * sends two requests without waiting and expects both watched: one through AnyThink after a retry,
 * the other through the Pangle fallback, told apart by the "from" of the show events and by the
 * tip on screen. The second closes the page before any video and expects exactly one unwatched
 * result and one error event.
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
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** AnyThink (default SDK). The first test needs the loader fresh, hence the order. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RewardVideoTest {

    /**
     * On screen only when the fallback plays: asserted present here and absent in the msdk test.
     */
    static final String PANGLE_TIP = "观看完视频即可获得金币奖励";
    private static final String URL = "https://h5.example.com/farm";
    private MinovikBrowserActivity page;
    private WebView webView;

    @Before
    public void setUp() {
        PageDriver.guestToken();
        page = PageDriver.open(URL, true);
        webView = PageDriver.webView(page);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        MobclickAgent.clearRecordedEvents();
    }

    @Test
    public void anyThinkPlaysAfterOneRetryAndASecondRequestFallsBackToPangle() throws Exception {
        PageDriver.call(webView, "showRewardVideo", "{\"code_id\":\"farm_1\",\"reward_amount\":50}", "cb1");
        assertEquals(1, PageDriver.reply(webView, "cb1").getInt("code"));
        PageDriver.call(webView, "showRewardVideo", "{\"code_id\":\"farm_2\",\"reward_amount\":80}", "cb2");
        // At 4900 ms the loader is still up and no show event exists, so nothing has played yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(events("video_force_show").isEmpty());
        // The two results can arrive in either order, so they are compared as a set of
        // "code_id:reward_amount" strings.
        List<JSONObject> results = PageDriver.pageCalls(webView, "onRewardVideoResult", 2);
        assertEquals(2, results.size());
        HashSet<String> beans = new HashSet<>();
        for (JSONObject result : results) {
            JSONObject bean = result.getJSONObject("data");
            beans.add(bean.getString("code_id") + ":" + bean.getInt("reward_amount"));
            assertTrue(bean.getBoolean("watched"));
        }
        assertEquals(new HashSet<>(Arrays.asList("farm_1:50", "farm_2:80")), beans);
        assertFalse(loading.isShowing());
        // AnyThink reports its network id as the show's source, the Pangle fallback none.
        assertEquals(new HashSet<>(Arrays.asList("0", null)), new HashSet<>(events("video_force_show")));
        assertEquals(2, events("video_force_close").size());
        assertTrue(TestSupport.screenText(page).contains(PANGLE_TIP));
    }

    @Test
    public void pageClosedBeforeTheVideoGetsOneUnwatchedResult() throws Exception {
        PageDriver.call(webView, "showRewardVideo", "{\"code_id\":\"farm_3\",\"reward_amount\":10}", "cb1");
        PageDriver.call(webView, "close", null, "cb2");
        assertTrue(page.isFinishing());

        List<JSONObject> results = PageDriver.pageCalls(webView, "onRewardVideoResult", 1);
        assertFalse(results.get(0).getJSONObject("data").getBoolean("watched"));
        String last = PageDriver.lastMessage(webView).toString();
        // Ten more seconds bring no new message, so the unwatched result is sent once and nothing
        // follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(last, PageDriver.lastMessage(webView).toString());
        assertEquals(1, events("video_force_error").size());
    }

    /**
     * One entry per matching event, holding its "from" param or null, so the list size counts the
     * events.
     */
    static List<Object> events(String id) {
        List<Object> from = new ArrayList<>();
        for (MobclickAgent.RecordedEvent e : MobclickAgent.recordedEvents()) {
            if (e.eventId.equals(id)) {
                from.add(e.params.get("from"));
            }
        }
        return from;
    }
}
