package com.minovik.answerguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;


import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.base.app.MinovikApp;
import com.minovik.answerguess.ui.activity.LoginActivity;
import com.minovik.answerguess.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartRegistersGuestPreloadsAndOpensLogin() {
        int usersBefore = TestSupport.SERVER.userCount();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MinovikApp);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(splash::isFinishing);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(usersBefore + 1, TestSupport.SERVER.userCount());
        String token = UserManager.getInstance().getSavedToken();
        assertTrue(TestSupport.SERVER.userByToken(token) != null);
    }
}
