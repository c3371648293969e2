/*
 * Drives SplashActivity through its exits. A first start has denied permissions and an unreachable
 * server. Warm starts come before and after the ad threshold, with the ad skipped, counted down or
 * failing to load. A push also opens the splash. warmStart fakes the last time the app went to the
 * background and then lets the splash run, and next reports which screen it started. Where it goes
 * depends on login state, the background time and whether the ad loads.
 */
package com.minovik.answerguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.config.AppKeys;
import com.minovik.answerguess.ui.activity.LoginActivity;
import com.minovik.answerguess.ui.activity.PushBridgeActivity;
import com.minovik.answerguess.ui.activity.SplashActivity;
import com.minovik.common.core.utils.Prefs;
import com.minovik.stubs.server.GameServer;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/**
 * The first splash of the process takes the permission and preload path (test a_), every later
 * one is a warm start: hence the fixed order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SplashTest {

    @Before
    public void server() {
        // Touching SERVER loads TestSupport, which sets the API base URL before the splash makes
        // any request.
        TestSupport.SERVER.port();
    }

    private static String next(Activity from) {
        Intent intent;
        // Pops started intents until one names a component, skipping intents without one. It
        // returns null when the queue runs dry.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                return intent.getComponent().getClassName();
            }
        }
        return null;
    }

    private static void idle(long millis) {
        // Moves the main looper's clock ahead by the given time, running tasks that fall due, so
        // the ad countdown can be tested at exact points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static SplashActivity warmStart(long backMillisAgo) {
        // Marks the app as already installed, so the first-run permission and preload path is
        // skipped.
        UserManager.getInstance().setFirstInstalled();
        // The splash measures the time since this stored value. 110 s ago goes straight on, while
        // 120 s ago shows the ad, so the threshold lies between the two.
        Prefs.put("latest_back_time_key", System.currentTimeMillis() - backMillisAgo);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the work the splash posted on start, such as loading the ad or routing onward.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static ViewGroup adContainer(SplashActivity splash) {
        return splash.findViewById(R.id.rl_container);
    }

    @Test
    public void a_deniedPermissionsAndFailingServerShowLoadingTokenErrorAndStillRoute() {
        // the app's first request goes to a server that is gone, with no network
        GameServer gone = GameServer.start();
        // Starting and then stopping a server gives a base URL that no process answers, so every
        // request fails.
        gone.stop();
        System.setProperty("minovik.api.base_url", gone.baseUrl());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, as on a device that is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash asks for permissions on create; the test answers that request with every
        // permission denied.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);

        idle(800); // preload is still waiting for the server: the loading view comes up
        // Routing should still happen after the token request fails; the loading dialog must have
        // shown and then been dismissed.
        TestSupport.waitFor(splash::isFinishing);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading != null && !loading.isShowing());
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertTrue(TestSupport.screenText(splash).contains("token获取失败，请检查网络或重启软件"));
        String events = MobclickAgent.recordedEvents().toString();
        assertTrue(events, events.contains("permission_action_event {permissionAction=reject}"));
        assertTrue(events, events.contains("loading_view_show"));
        assertTrue(events, events.contains("get_token_failed_event"));
    }

    @Test
    public void b_warmStartWithinThresholdGoesStraightOn() {
        // 110 s is below the threshold, so no ad view is added and the splash moves on at once.
        SplashActivity splash = warmStart(110_000);
        assertTrue(splash.isFinishing());
        assertEquals(0, adContainer(splash).getChildCount());
        assertEquals(LoginActivity.class.getName(), next(splash));
    }

    @Test
    public void c_adPastThresholdSkippedOpensGameWhenWeChatLoggedIn() {
        UserManager.getInstance().setWechatLogin();
        // With the WeChat login flag set, skipping the ad should open the game activity instead of
        // login.
        SplashActivity splash = warmStart(120_000);
        assertFalse(splash.isFinishing());
        assertTrue(TestSupport.screenText(splash).contains("跳过"));
        assertEquals(1, adContainer(splash).getChildCount());

        // The skip button is expected to be the first child of the first view in the ad container.
        TextView skip = (TextView) ((ViewGroup) adContainer(splash).getChildAt(0)).getChildAt(0);
        assertEquals("跳过", skip.getText().toString());
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(AppActivity.class.getName(), next(splash));
    }

    @Test
    public void d_adCountdownEndOpensLogin() {
        // Subtracting the current time stores a background time near zero, far past any threshold,
        // so the ad is always shown.
        SplashActivity splash = warmStart(System.currentTimeMillis());
        assertEquals(1, adContainer(splash).getChildCount());
        // At 2900 ms the countdown is still running, and by 3100 ms it has ended, so it ends in
        // that window.
        idle(2900);
        assertFalse(splash.isFinishing());
        idle(200);
        assertTrue(splash.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(splash));
    }

    @Test
    public void e_adErrorGoesStraightOn() {
        String slot = AppKeys.adSlotBannerId;
        // With the ad slot id cleared the ad cannot load; the splash must then go straight on with
        // no ad view.
        AppKeys.adSlotBannerId = "";
        try {
            SplashActivity splash = warmStart(System.currentTimeMillis());
            assertTrue(splash.isFinishing());
            assertEquals(0, adContainer(splash).getChildCount());
            assertEquals(LoginActivity.class.getName(), next(splash));
        } finally {
            // AppKeys.adSlotBannerId is static and shared, so it is restored even if an assertion
            // fails.
            AppKeys.adSlotBannerId = slot;
        }
    }

    @Test
    public void pushOpensSplash() {
        // PushBridgeActivity only needs to forward to the splash.
        PushBridgeActivity push = Robolectric.buildActivity(PushBridgeActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), next(push));
    }
}
