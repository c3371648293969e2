/*
 * Checks how the app handles RxJava errors that reach no subscriber. An unhandled error should be
 * written to a dated log file, logged under the UMCrash tag and shown as a restart dialog. An
 * error raised after the subscription is disposed should produce neither the crash log nor the
 * dialog. Each test first opens a login screen so that any dialog has an activity to appear over.
 */
package com.minovik.answerguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.minovik.answerguess.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

@RunWith(RobolectricTestRunner.class)
public class RxErrorTest {

    @Before
    public void screen() {
        // Touching SERVER loads TestSupport, whose static block points the app's API base URL at
        // the local server before any activity starts.
        TestSupport.SERVER.port();
        // A running activity is needed for the restart dialog checked in the first test to be
        // shown.
        Robolectric.buildActivity(LoginActivity.class).setup();
    }

    private static String read(File file) {
        try {
            // A missing file reads as empty, so the waitFor poll keeps retrying until the log file
            // is created rather than failing at once.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Searches every Robolectric-captured log line under the tag and matches on a substring, so
     * extra text around the marker does not matter.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void unhandledErrorIsLoggedReportedAndOffersRestart() {
        // an error nobody handles goes to the global handler
        Observable.error(new IOException("server gone")).subscribe();
        // Runs whatever the error handler posted to the main thread, such as showing the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        // The log is expected under the external files directory "xlog", named after today's date
        // in yyyy-MM-dd form, for example 2024-03-05.txt (sample date).
        File log = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("xlog"),
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".txt");
        TestSupport.waitFor(() -> read(log).contains("rx_java_error"));
        assertTrue(logged("UMCrash", "rx_crash"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("连接异常", shadowOf(dialog).getTitle().toString());
        assertEquals("无法连接服务器，请您检查网络是否正常，或者重新启动软件。", shadowOf(dialog).getMessage().toString());
        assertEquals("立即重启", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void undeliverableErrorIsDropped() {
        // A one-slot array lets the lambda hand the emitter out, because a lambda cannot assign a
        // local variable.
        ObservableEmitter<?>[] emitter = new ObservableEmitter<?>[1];
        // Both subscriber callbacks are empty and the subscription is disposed at once, so the
        // emitter's later error has no receiver.
        Observable.create(e -> emitter[0] = e).subscribe(v -> { }, e -> { }).dispose();
        // an error after dispose cannot be delivered: RxJava hands it on as UndeliverableException
        emitter[0].onError(new IOException("too late"));
        shadowOf(Looper.getMainLooper()).idle();

        // Neither a crash log nor a dialog may appear, unlike the unhandled case in the test
        // above.
        assertTrue(ShadowLog.getLogsForTag("UMCrash").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
