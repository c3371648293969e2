/*
 * Helpers for the Robolectric tests. One GameServer starts when the class loads, and the app's API
 * base URL system property points at it, so any test that touches SERVER has the app talking to
 * it. waitFor polls a condition while running the main looper. installWeChat and weChatAnswers let
 * the WeChat SDK find a correctly signed package and receive a reply. screenText flattens the
 * visible texts of an activity.
 */
package com.minovik.answerguess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minovik.answerguess.wxapi.WXEntryActivity;
import com.minovik.stubs.server.GameServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: one stand-in game server for the JVM, the app pointed at it, and a wait
 * that runs the main looper while background requests finish.
 */
public final class TestSupport {

    /**
     * Started once per JVM and shared by every test class; per-test state on it, such as coins or
     * ad reports, carries over between tests.
     */
    public static final GameServer SERVER = GameServer.start();

    static {
        // Set in the static initializer so the property exists before any code reads the base URL,
        // as long as that code touches SERVER first.
        System.setProperty("minovik.api.base_url", SERVER.baseUrl());
    }

    private TestSupport() {
    }

    public static void waitFor(BooleanSupplier condition) {
        // A 10 second deadline from the first check, after which the wait fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Background requests post their results to the main looper, which in Robolectric only
            // advances when it is idled; without this the condition could never become true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short sleep lets the io threads make progress between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Once the condition holds, work posted by the same callback is run too, so callers see a
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Installs WeChat, signed with the certificate its SDK checks for.
     */
    public static void installWeChat() throws Exception {
        // The signature string is read from the SDK's private static field, so the installed
        // package matches whatever certificate the SDK checks.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.signatures = new Signature[] {new Signature((String) cert.get(null))};
        // Registers the package with Robolectric's package manager, so lookups for com.tencent.mm
        // find it with that signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * WeChat's answer, sent to the app's WXEntryActivity as WeChat sends it. That activity finishes
     * in onCreate, so, as on Android, it is destroyed without being started or resumed.
     */
    public static void weChatAnswers(BaseResp resp) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key is expected by the SDK on the receiving side along with the response
        // fields written by toBundle.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // send only records the intent, so the test starts the activity from that intent itself,
        // creating and destroying it as described above.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create().destroy();
    }

    /**
     * The texts a person sees on the activity's screen, top to bottom.
     */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        // trim drops the trailing space left by the last " | " separator.
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // Any view that is not VISIBLE, whether INVISIBLE or GONE, is skipped together with all of
        // its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; buttons count as TextViews, so their labels appear too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
