/*
 * Drives the static CocosBridge calls and DeepLinkHandler links while a game AppActivity is
 * running. It then reads the intents that activity started, to see which screen opened and with
 * which extras. Each test gets a current user from SettingsTest.currentUser and a fresh game
 * activity. next() consumes one started intent at a time, so calls and checks must alternate in
 * order.
 */
package com.minovik.answerguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.minovik.answerguess.base.app.AppUrls;
import com.minovik.answerguess.browser.MinovikBrowserActivity;
import com.minovik.answerguess.cocos.CocosBridge;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.ui.activity.SettingActivity;
import com.minovik.answerguess.ui.activity.ShareActivity;
import com.minovik.answerguess.util.DeepLinkHandler;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game's calls into the app (CocosBridge) and the deep links pages open (DeepLinkHandler). */
@RunWith(RobolectricTestRunner.class)
public class CocosBridgeTest {

    private AccountResponse.User user;
    private Activity game;

    @Before
    public void setUp() {
        user = SettingsTest.currentUser();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Polls because the screen may be started later. The one-slot array lets the lambda keep the
     * intent it took, since the shadow hands out each started intent only once.
     */
    private Intent next(Class<?> screen) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void gameOpensSettingsAndShareScreens() {
        CocosBridge.goToSettingPage();
        next(SettingActivity.class);
        CocosBridge.goToSharePage();
        next(ShareActivity.class);
    }

    @Test
    public void gamePagesOpenInTheBrowserWithTheUsersToken() {
        // Browser pages get the user's token and a fixed access_token appended as the query.
        String query = "?token=" + user.getToken() + "&access_token=default";
        CocosBridge.goToWithdrawPage();
        Intent withdraw = next(MinovikBrowserActivity.class);
        assertEquals(AppUrls.withdrawPage + query, withdraw.getStringExtra("url"));
        // The withdraw page opens with the browser's top bar hidden; the default of true makes a
        // missing extra fail.
        assertFalse(withdraw.getBooleanExtra("topVisibility", true));
        CocosBridge.goToWithdrawInvitationPage();
        assertEquals(AppUrls.withdrawInvitationPage + query, next(MinovikBrowserActivity.class).getStringExtra("url"));
        CocosBridge.goToInviteProfitsPage();
        assertEquals(AppUrls.inviteProfitsPage + query, next(MinovikBrowserActivity.class).getStringExtra("url"));
        CocosBridge.goToInviteListPage(2);
        // The invite-list target is appended after the common query, here as &target=2.
        assertEquals(AppUrls.inviteListPage + query + "&target=2", next(MinovikBrowserActivity.class).getStringExtra("url"));

        assertEquals(user.getToken(), CocosBridge.getUserToken());
        // The avatar URL must match what the server stores for the same token.
        assertEquals(TestSupport.SERVER.userByToken(user.getToken()).get("avatar"), CocosBridge.getUserAvatarUrl());
    }

    @Test
    public void deepLinksOpenShareSettingsAndWebPages() {
        assertTrue(DeepLinkHandler.handleDeepLink(game, "sslocal://home?page=share"));
        // A share link opens the share screen with invite_channel 0; the -1 default catches a
        // missing extra.
        assertEquals(0, next(ShareActivity.class).getIntExtra("invite_channel", -1));
        assertTrue(DeepLinkHandler.handleDeepLink(game, "sslocal://home?page=setting"));
        next(SettingActivity.class);

        // The page URL is encoded into the url parameter. The browser gets it back decoded, with
        // its own query b=1 kept and token and packageName added.
        assertTrue(DeepLinkHandler.handleDeepLink(game, "sslocal://web?url=" + Uri.encode("https://page.example/a?b=1")));
        Uri page = Uri.parse(next(MinovikBrowserActivity.class).getStringExtra("url"));
        assertEquals("https://page.example/a", page.buildUpon().clearQuery().build().toString());
        assertEquals("1", page.getQueryParameter("b"));
        assertEquals(user.getToken(), page.getQueryParameter("token"));
        assertEquals(game.getPackageName(), page.getQueryParameter("packageName"));

        // An unknown page and a link outside the sslocal scheme are both refused, and neither
        // starts a screen.
        assertFalse(DeepLinkHandler.handleDeepLink(game, "sslocal://home?page=unknown"));
        assertFalse(DeepLinkHandler.handleDeepLink(game, "https://page.example/?page=share"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
