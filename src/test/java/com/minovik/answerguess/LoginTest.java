/*
 * Exercises the login screen with a registered guest. clickLogin sets the agreement box and
 * presses login, and the tests then look for the WeChat request intent, for text shown on screen,
 * or for the game activity being started. comesUp steps the main looper one task at a time, so
 * toast text that appears and then disappears is still seen. The @After step lets pending toasts
 * run out before the next test.
 */
package com.minovik.answerguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.base.app.AppUrls;
import com.minovik.answerguess.browser.MinovikBrowserActivity;
import com.minovik.answerguess.ui.activity.LoginActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private String guest;
    private LoginActivity login;

    @Before
    public void guestOnLoginScreen() {
        // Touches the shared server so it is running before the guest token is fetched.
        TestSupport.SERVER.port();
        // Blocks for the guest token; the WeChat test later expects this same guest to be bound
        // rather than a new user created.
        guest = UserManager.getInstance().getTokenObservable(false).blockingFirst();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void clickLogin(boolean agreed) {
        ((CheckBox) login.findViewById(R.id.rb_user_agreement_click)).setChecked(agreed);
        login.findViewById(R.id.bt_login).performClick();
    }

    /** Runs the main looper task by task: does the text come up on the screen on the way? */
    private boolean comesUp(String text) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The text is checked before every task, so text shown only for a while is still caught;
        // an idle looper means it never appeared.
        while (!TestSupport.screenText(login).contains(text)) {
            if (looper.isIdle()) {
                return false;
            }
            looper.runOneTask();
        }
        return true;
    }

    @After
    public void toastsRunOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void weChatLoginBindsTheGuestAndOpensTheGame() throws Exception {
        TestSupport.installWeChat();
        clickLogin(true);
        // With the box ticked and WeChat installed, login sends an auth request for the
        // snsapi_userinfo scope to the WeChat package.
        Intent request = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "abc";
        // The reply carries code abc, which the server turns into the open id wx_abc on the
        // guest's row.
        TestSupport.weChatAnswers(resp);
        TestSupport.waitFor(login::isFinishing);
        Intent game = shadowOf(login).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("wx_abc", TestSupport.SERVER.userByToken(guest).get("wx_open_id"));
        assertEquals(TestSupport.SERVER.userByToken(guest).get("name"), UserManager.getInstance().getCurrentUser().getName());
        // The current user's name must match the server's row after binding, and the login kind is
        // marked as WeChat.
        assertTrue(UserManager.getInstance().isWechatLogin());
    }

    @Test
    public void weChatCancelledLoginShowsFailureOnLoginScreen() throws Exception {
        TestSupport.installWeChat();
        clickLogin(true);
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode -2 is passed as the auth reply; the screen must show the failure text and stay
        // open.
        resp.errCode = -2;
        TestSupport.weChatAnswers(resp);
        assertTrue(comesUp("登录失败"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementMustBeTicked() {
        clickLogin(false);
        assertTrue(comesUp("请阅读并勾选《用户协议》和《隐私协议》"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void weChatMissingShowsToastAndLoginFails() {
        // WeChat is not installed here, so the not-installed message comes up first and the
        // failure text after it, and nothing is started.
        clickLogin(true);
        assertTrue(comesUp("您还未安装微信客户端"));
        assertTrue(comesUp("登录失败"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void agreementLinksOpenTheBrowser() {
        login.findViewById(R.id.tv_privacy_agreement).performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        // Without running the looper, the second click would fall inside the debounce and start
        // nothing.
        shadowOf(Looper.getMainLooper()).idle(); // clicks are debounced until the next frame
        login.findViewById(R.id.tv_user_agreement).performClick();
        Intent eula = shadowOf(login).getNextStartedActivity();
        assertEquals(MinovikBrowserActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(AppUrls.privacyPage, privacy.getStringExtra("url"));
        assertEquals(AppUrls.eulaPage, eula.getStringExtra("url"));
    }
}
