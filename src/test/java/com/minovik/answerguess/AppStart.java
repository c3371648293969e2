/*
 * Launches SplashActivity the way the launcher would and grants whatever permissions it asks for.
 * It then follows each activity started by the previous one, printing each screen's class name and
 * text. The chain ends when a screen starts nothing, or starts an intent without an explicit
 * component.
 */
package com.minovik.answerguess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.minovik.answerguess.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as a user does (README: start command): the launcher activity under Robolectric
 * against the stand-in game server, the permission dialog answered "allow", and each screen it
 * reaches printed. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        System.out.println("Game server stand-in: " + TestSupport.SERVER.baseUrl());
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // An explicit component is set on a launcher intent, so the splash screen receives the
        // same action and category as a real launch.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        show(screen);
        // Null when the splash screen asked for no permissions, in which case the result step is
        // skipped.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request != null) {
            System.out.println("Permission dialog: " + String.join(", ", request.requestedPermissions) + " -> allow");
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Permissions are granted in the shadow application before the callback runs, so any
            // check the activity makes there sees them as granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        Activity splash = screen;
        // Blocks until the splash screen finishes, which is when it has started the next screen.
        TestSupport.waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            try {
                // The started intent names the class as a string, so it is loaded by name; an
                // unknown class fails the run as an AssertionError.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            show(screen);
            // Each new screen's own next started intent drives the following round of the loop.
            next = shadowOf(screen).getNextStartedActivity();
        }
    }

    private static void show(Activity screen) {
        System.out.println("Screen " + screen.getClass().getSimpleName() + ": " + TestSupport.screenText(screen));
    }
}
