/*
 * Starts the app under Robolectric and checks its first-run effects. The splash screen must
 * register a guest on TestSupport.SERVER and move on to the login screen, and the application's
 * initializers must leave their results behind. Permissions are granted before the splash activity
 * is built, so no permission dialog interrupts the flow.
 */
package com.minovik.answerguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.base.app.MinovikApp;
import com.minovik.answerguess.base.app.ad.TTAdHelper;
import com.minovik.answerguess.ui.activity.LoginActivity;
import com.minovik.answerguess.ui.activity.SplashActivity;
import com.minovik.answerguess.util.OnlineSwitch;
import com.minovik.common.core.utils.AppUtils;
import com.minovik.common.core.utils.activitycontext.ActivityContext;
import com.tencent.bugly.beta.Beta;
import com.umeng.cconfig.UMRemoteConfig;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartRegistersGuestPreloadsAndOpensLogin() {
        // Taken before the splash screen runs, so exactly one new user on the server shows that a
        // guest was registered.
        int usersBefore = TestSupport.SERVER.userCount();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MinovikApp);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen works asynchronously; waitFor returns once it is finishing, by which
        // point it has started the next activity.
        TestSupport.waitFor(splash::isFinishing);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(usersBefore + 1, TestSupport.SERVER.userCount());
        // The saved token must belong to a user the server knows, which ties the local state to
        // the registration.
        String token = UserManager.getInstance().getSavedToken();
        assertTrue(TestSupport.SERVER.userByToken(token) != null);
    }

    @Test
    public void everyInitializerTakesEffect() {
        Application app = RuntimeEnvironment.getApplication();
        // today's log file in <external files>/xlog
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The file name is today's date in yyyy-MM-dd form with .txt appended. waitFor is used
        // because the file may appear only after startup work has run.
        File log = new File(app.getExternalFilesDir("xlog"), today + ".txt");
        TestSupport.waitFor(log::exists);
        // remote-config defaults from res/xml/cloud_config_parms.xml
        assertEquals("2", UMRemoteConfig.getInstance().getConfigValue("splash_ad_show_threshold"));
        // OnlineSwitch must report the same default, parsed to an int.
        assertEquals(2, OnlineSwitch.getInstance().getSplashAdShowThreshold());
        assertNotNull(TTAdHelper.getAdManager());
        assertNotNull(AppUtils.getWxApi());
        assertSame(app, AppUtils.getApplication());
        // The game activity must be in the list of screens where upgrade dialogs may be shown.
        assertTrue(Beta.canShowUpgradeActs.contains(AppActivity.class));

        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        // ActivityContext tracks the running activity and must drop it once that activity is
        // destroyed, as the next assertion checks.
        assertSame(game.get(), ActivityContext.getInstance().getCurrentActivity());
        game.pause().stop().destroy();
        assertNull(ActivityContext.getInstance().getCurrentActivity());
    }
}
