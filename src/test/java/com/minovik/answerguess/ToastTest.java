/*
 * Checks the app's toasts: text, success and error toasts drawn into the current activity's
 * window, their timed hide, the queue with one toast showing and one waiting, and the fallback to
 * a system toast when no activity exists. Every time is measured from t0 on the main looper's
 * clock. idleUntil runs the looper only up to an absolute offset, so steps add up predictably even
 * when animations advance the clock.
 */
package com.minovik.answerguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.minovik.answerguess.ui.activity.LoginActivity;
import com.minovik.common.core.R;
import com.minovik.common.core.utils.toast.core.ToastFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 16: toasts drawn in the current activity, the one-showing/one-waiting queue, timed hide, system fallback. */
@RunWith(RobolectricTestRunner.class)
public class ToastTest {

    /**
     * Uptime at the moment a test's first toast is requested; tests reset it after setting up the
     * activity.
     */
    private long t0;

    @Before
    public void start() {
        assertNotNull(TestSupport.SERVER);
        // t0 is also set here for tests that do not reset it.
        t0 = SystemClock.uptimeMillis();
    }

    @After
    public void drainToasts() {
        // The queue is a singleton: let every toast of this test finish before the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Runs the main looper until t0 + ms (animations may move the clock on by themselves). */
    private void idleUntil(long ms) {
        // A clock already past the target would give a negative time, so it is clamped to zero and
        // the call becomes a no-op.
        long left = t0 + ms - SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, left)));
    }

    private static ImageView icon(Activity activity) {
        // Looked up in the decor view, because the toast is drawn into the activity's window; this
        // returns null once the toast view is removed.
        return activity.getWindow().getDecorView().findViewById(R.id.toast_icon);
    }

    @Test
    public void textToastIsDrawnInTheActivityAndHidesAfterItsTime() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Activity setup can move the clock forward, so timing restarts after it.
        t0 = SystemClock.uptimeMillis();
        ToastFactory.makeText("你好");
        idleUntil(10);
        assertTrue(TestSupport.screenText(login).contains("你好"));
        assertEquals(View.GONE, icon(login).getVisibility());

        // 300 ms enter animation + 1500 ms default duration, then the 240 ms exit animation
        idleUntil(1750);
        // Hiding starts at 300 + 1500 = 1800 ms and the exit animation ends at 1800 + 240 = 2040
        // ms, so at 1750 the text is still up and by 2150 it is gone.
        assertTrue(TestSupport.screenText(login).contains("你好"));
        idleUntil(2150);
        assertFalse(TestSupport.screenText(login).contains("你好"));
        assertEquals(null, icon(login));
    }

    @Test
    public void successAndErrorToastsCarryTheirIcon() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ToastFactory.makeSuccess("已完成");
        idleUntil(10);
        assertTrue(TestSupport.screenText(login).contains("已完成"));
        assertEquals(View.VISIBLE, icon(login).getVisibility());
        assertNotNull(icon(login).getDrawable());

        t0 = SystemClock.uptimeMillis();
        ToastFactory.makeError("出错了");
        // Measured from the error request: after 1000 ms the error toast must be on screen and the
        // success toast gone.
        idleUntil(1000);
        String screen = TestSupport.screenText(login);
        assertTrue(screen, screen.contains("出错了"));
        assertFalse(screen, screen.contains("已完成"));
        assertEquals(View.VISIBLE, icon(login).getVisibility());
    }

    @Test
    public void aNewerRequestReplacesTheWaitingOne() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ToastFactory.makeText("第一");
        idleUntil(10);
        // The first toast is showing, so the second waits and the third then takes its place in
        // the single waiting slot.
        ToastFactory.makeText("第二");
        ToastFactory.makeText("第三");
        boolean sawSecond = false;
        boolean sawThird = false;
        // Samples the screen every 50 ms up to 3000 ms, 60 checks in all, which covers the first
        // toast's full life and the start of the next.
        for (int ms = 50; ms <= 3000; ms += 50) {
            idleUntil(ms);
            String screen = TestSupport.screenText(login);
            sawSecond |= screen.contains("第二");
            sawThird |= screen.contains("第三");
            // The first and third toasts are never on screen at once; the third appears only after
            // the first has left.
            assertFalse(screen, screen.contains("第一") && screen.contains("第三"));
        }
        assertFalse(sawSecond);
        assertTrue(sawThird);
    }

    @Test
    public void withoutAnActivityASystemToastShowsAfterTheRetries() {
        // The activity goes through its full lifecycle to destroyed, so no activity is available
        // to draw into.
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy();
        t0 = SystemClock.uptimeMillis();
        ToastFactory.makeText("系统提示");
        // three retries 200 ms apart first
        idleUntil(550);
        // With retries at 200, 400 and 600 ms, none has fallen back by 550 ms; by 700 ms the
        // system toast has been shown.
        assertEquals(0, ShadowToast.shownToastCount());
        idleUntil(700);
        assertEquals("系统提示", ShadowToast.getTextOfLatestToast());
    }
}
