/*
 * Checks what the app records for analytics and what it reports to the server. Events land in
 * MobclickAgent's recorded list, which each test clears first and reads back through lastEvent. Ad
 * reports and user rows are read from TestSupport.SERVER. The ad test needs its steps in order,
 * because an event tracked with no current user is recorded differently from one tracked after a
 * guest has been registered.
 */
package com.minovik.answerguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.util.AnalyticsTracker;
import com.minovik.answerguess.util.OnlineSwitch;
import com.minovik.answerguess.video.VideoEventReporter;
import com.minovik.common.core.utils.rx.AppSchedulers;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.UMRemoteConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs 17 and 18: analytics events, the ad report to the server, video events, online switches. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void clear() {
        // The count is thrown away; the call only makes sure TestSupport and its SERVER are loaded
        // before the app can make requests.
        TestSupport.SERVER.userCount();
        // Without this, lastEvent could return an event left over from an earlier test.
        MobclickAgent.clearRecordedEvents();
    }

    /**
     * Returns the newest recorded event, and fails with a readable message instead of an index
     * error when nothing was recorded.
     */
    private static MobclickAgent.RecordedEvent lastEvent() {
        List<MobclickAgent.RecordedEvent> events = MobclickAgent.recordedEvents();
        assertTrue("no event recorded", !events.isEmpty());
        return events.get(events.size() - 1);
    }

    @Test
    public void adReportGoesToTheServerOnlyWithACurrentUser() throws Exception {
        // The server keeps reports across tests, so the count taken here is the index the new
        // report will have.
        int reportsBefore = TestSupport.SERVER.adReports().size();
        assertNull(UserManager.getInstance().getCurrentUser());
        // With no current user, trackAd is recorded as user_null_event, carrying the event name as
        // a parameter instead of the ad event itself.
        AnalyticsTracker.getInstance().trackAd("splash_clicked", "PANGLE");
        assertEquals("user_null_event", lastEvent().eventId);
        assertEquals("ad", lastEvent().params.get("event_name"));

        // the guest the app registers becomes the current user
        AtomicReference<AccountResponse.User> guest = new AtomicReference<>();
        UserManager.getInstance().getUserObservable(false).subscribeOn(AppSchedulers.io)
                .observeOn(AppSchedulers.mainThread).subscribe(guest::set, Throwable::printStackTrace);
        // Polls until the subscriber has stored the guest; after that, getCurrentUser is expected
        // to return the same registered user.
        TestSupport.waitFor(() -> guest.get() != null);
        AccountResponse.User user = UserManager.getInstance().getCurrentUser();

        // Cleared again so that lastEvent reads the trackAdAction event and not events raised
        // while registering.
        MobclickAgent.clearRecordedEvents();
        AnalyticsTracker.getInstance().trackAdAction("reward_video", "GDT", "click");
        MobclickAgent.RecordedEvent event = lastEvent();
        assertEquals("ad_action_event", event.eventId);
        // The event carries the user id as a string, plus the ad type and platform under
        // camel-case keys.
        assertEquals(String.valueOf(user.getId()), event.params.get("user_id"));
        assertEquals("reward_video", event.params.get("adType"));
        assertEquals("GDT", event.params.get("adPlatform"));
        assertTrue(event.params.containsKey("user_abTestId"));

        // The report arrives asynchronously, so this waits for the list to grow. The third
        // trackAdAction argument, click, arrives as the report's ecpm field.
        TestSupport.waitFor(() -> TestSupport.SERVER.adReports().size() > reportsBefore);
        Map<String, String> report = TestSupport.SERVER.adReports().get(reportsBefore);
        assertEquals(user.getToken(), report.get("token"));
        assertEquals("reward_video", report.get("ad_type"));
        assertEquals("GDT", report.get("channel"));
        assertEquals("click", report.get("ecpm"));
        // extra is a JSON object string that must contain version_code.
        assertTrue(new JSONObject(report.get("extra")).has("version_code"));
        // The guest is new, so exactly one report is counted on its server row.
        assertEquals(1, TestSupport.SERVER.userByToken(user.getToken()).get("ad_report_count"));
    }

    @Test
    public void videoEventsNameForceBeforeCorrect() {
        // reportShow takes force, correct, from, while the other reporters take from first. Force
        // wins over correct, so true, true gives video_force_show.
        VideoEventReporter.reportShow(true, true, "level");
        assertEquals("video_force_show", lastEvent().eventId);
        assertEquals("level", lastEvent().params.get("from"));
        // No action was given, so the event carries unknown_action.
        assertEquals("unknown_action", lastEvent().params.get("action"));
        VideoEventReporter.reportShow(false, true, "level");
        assertEquals("video_correct_show", lastEvent().eventId);
        // With both flags false, the prefix is fault.
        VideoEventReporter.reportShow(false, false, "level");
        assertEquals("video_fault_show", lastEvent().eventId);

        VideoEventReporter.reportClicked("a", true, true);
        assertEquals("video_force_clicked", lastEvent().eventId);
        assertEquals("a", lastEvent().params.get("from"));
        VideoEventReporter.reportClose("a", false, true);
        assertEquals("video_correct_close", lastEvent().eventId);
        VideoEventReporter.reportError("a", false, false);
        assertEquals("video_fault_error", lastEvent().eventId);
        VideoEventReporter.reportSkip("a", true, false);
        assertEquals("video_force_skip", lastEvent().eventId);
    }

    @Test
    public void onlineSwitchesComeFromTheRemoteConfigDefaults() {
        // The defaults are strings, and OnlineSwitch returns them parsed as ints, so 5 and 2
        // appear in both forms.
        assertEquals("5", UMRemoteConfig.getInstance().getConfigValue("ad_waiting_time"));
        assertEquals("2", UMRemoteConfig.getInstance().getConfigValue("splash_ad_show_threshold"));
        assertEquals(5, OnlineSwitch.getInstance().getAdWaitingTime());
        assertEquals(2, OnlineSwitch.getInstance().getSplashAdShowThreshold());
    }
}
