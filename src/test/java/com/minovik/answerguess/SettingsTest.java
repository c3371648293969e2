/*
 * Drives the settings screen against the local game server. It checks the displayed balance and
 * invite code, the clipboard copy, the feed ad and its click report, the browser links, the
 * app-info dialog and logout. currentUser is shared with ShareTest. It loads the current user
 * through UserManager the way the app does, so the server knows the token that every later
 * assertion compares with. Clicks are followed by an idle of the main looper so that click
 * handlers finish before the assertions.
 */
package com.minovik.answerguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.base.app.AppUrls;
import com.minovik.answerguess.browser.MinovikBrowserActivity;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.ui.activity.LoginActivity;
import com.minovik.answerguess.ui.activity.SettingActivity;
import com.minovik.answerguess.ui.dialog.CommonAlertDialog;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The user loaded in setUp; its token keys the server-side lookups and the expected URLs and
     * reports.
     */
    private AccountResponse.User user;

    @Before
    public void setUp() {
        user = currentUser();
    }

    /** The app's current user, registered with the stand-in server as the app does it. */
    public static AccountResponse.User currentUser() {
        // Only touching SERVER matters: it makes sure TestSupport has set the API base URL before
        // UserManager sends its first request.
        TestSupport.SERVER.baseUrl();
        // The request runs on an io thread and ignores errors; the poll below is what decides
        // success, and it fails after the 10 second waitFor limit.
        UserManager.getInstance().getUserObservable(false).subscribeOn(Schedulers.io()).subscribe(u -> { }, e -> { });
        TestSupport.waitFor(() -> UserManager.getInstance().getCurrentUser() != null);
        return UserManager.getInstance().getCurrentUser();
    }

    private SettingActivity open() {
        // setup() runs create, start and resume, so views and their first requests are already in
        // place when the test gets the activity.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs main-thread work posted by the click, such as a toast or a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String clip(Context c) {
        // Reads the first item of the primary clip; this throws if nothing has been copied.
        return ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String nextUrl(Activity a) {
        Intent[] next = new Intent[1];
        // The browser may be launched only after an asynchronous step, so the test polls; each
        // poll pops one started intent.
        TestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(MinovikBrowserActivity.class.getName(), next[0].getComponent().getClassName());
        // The page address is passed in the "url" extra of the browser intent.
        return next[0].getStringExtra("url");
    }

    @Test
    public void showsUserBalanceAndInviteCodeAndCopiesIt() {
        TestSupport.SERVER.setCoin(user.getToken(), 12250); // 1.225: half up gives 1.23
        SettingActivity settings = open();
        TextView balance = settings.findViewById(R.id.tv_balance);
        TextView code = settings.findViewById(R.id.tv_invite_code);
        // Both texts are filled in asynchronously. The invite code is waited for by length only,
        // and its exact value is compared after the wait.
        TestSupport.waitFor(() -> balance.getText().toString().equals("1.23元") && code.getText().length() > 4);
        assertEquals(user.getName(), ((TextView) settings.findViewById(R.id.tv_nick_name)).getText().toString());
        // The invite code is taken from the server's record, so the test does not depend on how
        // the server makes it up.
        String serverCode = (String) TestSupport.SERVER.userByToken(user.getToken()).get("invite_code");
        assertEquals("邀请码:" + serverCode, code.getText().toString());

        // Copying should put only the bare code on the clipboard, without the label prefix shown
        // on screen.
        click(settings, R.id.tv_copy_invite_code);
        assertEquals(serverCode, clip(settings));
        assertTrue(TestSupport.screenText(settings).contains("邀请码已复制到剪贴板"));
    }

    @Test
    public void feedAdRendersAndItsClickIsReported() {
        // Clears events recorded by earlier tests, so the first ad_action_event found below is the
        // one from this click.
        MobclickAgent.clearRecordedEvents();
        // The report count before the screen opens; the new report is expected at exactly this
        // index.
        int reports = TestSupport.SERVER.adReports().size();
        SettingActivity settings = open();
        FrameLayout ad = settings.findViewById(R.id.fl_banner_ad);
        // The ad view is added asynchronously; one child means it has rendered.
        TestSupport.waitFor(() -> ad.getChildCount() == 1);

        ad.getChildAt(0).performClick();
        TestSupport.waitFor(() -> TestSupport.SERVER.adReports().size() == reports + 1);
        Map<String, String> report = TestSupport.SERVER.adReports().get(reports);
        assertEquals("card_dialog_clicked", report.get("ad_type"));
        assertEquals("PANGLE", report.get("channel"));
        assertEquals(user.getToken(), report.get("token"));
        // get() throws if no ad_action_event was recorded, which fails the test.
        MobclickAgent.RecordedEvent event = MobclickAgent.recordedEvents().stream()
                .filter(e -> e.eventId.equals("ad_action_event")).findFirst().get();
        assertEquals("card_dialog_clicked", event.params.get("adType"));
        assertEquals(String.valueOf(user.getId()), event.params.get("user_id"));
    }

    @Test
    public void linksOpenTheirPagesInTheBrowser() {
        SettingActivity settings = open();
        click(settings, R.id.bt_withdraw);
        // The withdraw page gets the user's token and a fixed access_token as query parameters.
        assertEquals(AppUrls.withdrawPage + "?token=" + user.getToken() + "&access_token=default", nextUrl(settings));
        click(settings, R.id.rl_online_help);
        // peek leaves the intent in place, so nextUrl can still take it and check its url; the
        // extra is read from this copy.
        Intent help = shadowOf(settings).peekNextStartedActivity();
        assertEquals(AppUrls.commentPage, nextUrl(settings));
        // The help page is expected to be opened with topVisibility false, which overrides the
        // default of true.
        assertFalse(help.getBooleanExtra("topVisibility", true));
        click(settings, R.id.rl_about_us);
        assertEquals(AppUrls.aboutPage, nextUrl(settings));
        click(settings, R.id.rl_agreement);
        assertEquals(AppUrls.eulaPage, nextUrl(settings));
        click(settings, R.id.rl_privacy);
        assertEquals(AppUrls.privacyPage, nextUrl(settings));
    }

    @Test
    public void avatarShowsAppInfoAndOkCopiesIt() {
        SettingActivity settings = open();
        click(settings, R.id.iv_avatar);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonAlertDialog && dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.tv_des)).getText().toString();
        // The message is passed as the assertion text so that a failure shows it; only its last
        // lines are fixed by this build.
        assertTrue(message, message.endsWith("\n1\n1.0\nrelease\n"));

        // The confirm button should both close the dialog and copy the exact message it showed.
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(message, clip(settings));
    }

    @Test
    public void logoutGoesBackToLoginInANewTask() {
        SettingActivity settings = open();
        click(settings, R.id.rl_logout);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Comparing with equals means the logout intent carries exactly these two flags and no
        // others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(settings.isFinishing());
        // Logout clears the saved token to an empty string, while the in-memory user becomes null.
        assertEquals("", UserManager.getInstance().getSavedToken());
        assertEquals(null, UserManager.getInstance().getCurrentUser());
    }
}
