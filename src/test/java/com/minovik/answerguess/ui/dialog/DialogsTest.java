/*
 * Exercises the app's dialogs opened over an AppActivity and the two ways an invite code reaches
 * the server. show and click idle the main looper after acting, so posted dismissals and listener
 * calls have run before the assertions. Invite tests read the server's stored user through the
 * current user's token and wait for the fields, since submission finishes off the test thread.
 */
package com.minovik.answerguess.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minovik.answerguess.R;
import com.minovik.answerguess.SettingsTest;
import com.minovik.answerguess.TestSupport;
import com.minovik.answerguess.base.app.AppUrls;
import com.minovik.answerguess.browser.MinovikBrowserActivity;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.util.InviteCodeHelper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/** The app's dialogs opened from a screen, and the invite codes (clipboard and typed). */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private AccountResponse.User user;
    private Activity screen;

    @Before
    public void setUp() {
        // A signed-in user whose token keys the server-side record read by serverUser.
        user = SettingsTest.currentUser();
        screen = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static <D extends Dialog> D show(D dialog) {
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Fails at once if the dialog refused to show.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Map<String, Object> serverUser() {
        return TestSupport.SERVER.userByToken(user.getToken());
    }

    @Test
    public void commonAlertCallsOkOnDismissUnlessDisabled() {
        // One-element array so the lambdas can count.
        int[] oks = {0};
        CommonAlertDialog alert = show(new CommonAlertDialog.Builder(screen).setTitle("标题").setMessage("内容")
                .setOkListener(() -> oks[0]++).build());
        assertEquals("标题", text(alert, R.id.tv_title));
        assertEquals("内容", text(alert, R.id.tv_des));
        assertEquals(View.GONE, alert.findViewById(R.id.tv_cancel).getVisibility());
        // Dismissing alone calls the ok listener once.
        alert.dismiss();
        assertEquals(1, oks[0]);

        // A confirm click closes the dialog and calls ok once in total, not once for the click and
        // again for the dismiss: 1 + 1 = 2.
        click(show(new CommonAlertDialog.Builder(screen).setOkListener(() -> oks[0]++).build()), R.id.tv_confirm);
        assertEquals(2, oks[0]);

        // With disableOkOnDismiss the confirm click still calls ok once and closes; with no title
        // set, the title view is gone.
        CommonAlertDialog quiet = show(new CommonAlertDialog.Builder(screen).disableOkOnDismiss()
                .setOkListener(() -> oks[0]++).build());
        assertEquals(View.GONE, quiet.findViewById(R.id.tv_title).getVisibility());
        click(quiet, R.id.tv_confirm);
        assertFalse(quiet.isShowing());
        assertEquals(3, oks[0]);
    }

    @Test
    public void confirmDialogReportsOneOutcomeAndOtherClosesCancel() {
        int[] calls = {0, 0};
        ConfirmDialog.ConfirmListener listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                calls[0]++;
            }

            @Override
            public void onCancel() {
                calls[1]++;
            }
        };
        ConfirmDialog confirm = show(new ConfirmDialog(screen, "确定退出？", listener));
        assertEquals("确定退出？", text(confirm, R.id.tv_des));
        // Confirm gives onConfirm once and no onCancel.
        click(confirm, R.id.tv_confirm);
        assertFalse(confirm.isShowing());
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);

        click(show(new ConfirmDialog(screen, null, listener)), R.id.tv_cancel);
        assertEquals(1, calls[1]);
        // The cancel button and a plain dismiss both count as cancel, so each dialog reports
        // exactly one outcome: 1 confirm, 2 cancels.
        show(new ConfirmDialog(screen, null, listener)).dismiss();
        assertEquals(1, calls[0]);
        assertEquals(2, calls[1]);
    }

    @Test
    public void loadingDialogShowsItsLabelUntilDismissed() {
        LoadingDialog loading = LoadingDialog.create(screen).setMessage("加载中").show();
        shadowOf(Looper.getMainLooper()).idle();
        // LoadingDialog wraps a Dialog; the wrapped one is fetched to check its label.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing() && shown.isShowing());
        assertEquals("加载中", text(shown, R.id.label));
        loading.dismiss();
        assertFalse(loading.isShowing() || shown.isShowing());

        // Showing again reuses the same inner dialog with the new label.
        loading.setMessage("再次加载").show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isShowing() && shown.isShowing());
        assertEquals("再次加载", text(shown, R.id.label));
    }

    @Test
    public void loginDialogLinksOpenTheBrowserAndItsButtonStartsWeChatLogin() throws Exception {
        // With the client installed, the login button starts a WeChat request instead of showing
        // the not-installed toast.
        TestSupport.installWeChat();
        LoginDialog login = show(new LoginDialog(screen));
        click(login, R.id.tv_privacy);
        assertEquals(AppUrls.privacyPage, browserUrl());
        click(login, R.id.tv_eula);
        assertEquals(AppUrls.eulaPage, browserUrl());

        // The button closes the dialog before the request is sent to com.tencent.mm.
        click(login, R.id.login_bt);
        assertFalse(login.isShowing());
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals(1, request.getIntExtra("_wxapi_command_type", 0)); // SendAuth
    }

    private String browserUrl() {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MinovikBrowserActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void tipDialogsCloseOnTheirButton() {
        click(show(new NetworkErrorDialog(screen)), R.id.tv_confirm);
        click(show(new WithdrawSuccessDialog(screen)), R.id.bt_known);
        WithdrawTipsDialog tips = show(new WithdrawTipsDialog(screen, 20));
        // The amount 20 is placed into the tip text.
        assertEquals("达成20元目标可一次性全额提现哦!", text(tips, R.id.tv_allow_cash));
        click(tips, R.id.tv_confirm);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    private void copy(String text) {
        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                ClipData.newPlainText("invite", Base64.encodeToString(text.getBytes(), Base64.NO_WRAP)));
    }

    @Test
    public void clipboardInviteIsSubmitted() {
        // marked text that is not an invite is passed over, not handed to the global error handler
        copy("##{not an invite}##");
        InviteCodeHelper.checkClipboardInvite();
        // The bad text is logged under LPF_DECODE, and nothing reaches UMCrash.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("LPF_DECODE").stream().anyMatch(l -> l.msg.contains("not an invite")));
        assertTrue(ShadowLog.getLogsForTag("UMCrash").isEmpty());

        copy("##{\"code\":\"QWE123\",\"invite_channel\":3}##");
        InviteCodeHelper.checkClipboardInvite();
        TestSupport.waitFor(() -> "QWE123".equals(serverUser().get("invited_code")));
        // The server stores the channel as the string "3".
        assertEquals("3", serverUser().get("invited_channel"));
    }

    @Test
    public void typedInviteCodeIsSubmittedAndBlankIsRefused() {
        SubmitInviteCodeDialog dialog = show(new SubmitInviteCodeDialog(screen));
        // A blank code shows a message and is not submitted.
        click(dialog, R.id.submit_bt);
        assertTrue(TestSupport.screenText(screen).contains("请填写邀请码"));

        ((EditText) dialog.findViewById(R.id.et_submit_invite_code)).setText("ASD456");
        click(dialog, R.id.submit_bt);
        TestSupport.waitFor(() -> "ASD456".equals(serverUser().get("invited_code")));
        // A typed code is submitted with channel 0.
        assertEquals("0", serverUser().get("invited_channel"));
    }
}
