/*
 * Checks QR generation by decoding the bitmap with ZXing, and checks custom views by driving the
 * main looper's clock. The view checks cover GradualView's animation count, the loading dialog's
 * shape and spinner angle, and swipe-back on an activity. idle advances the paused main looper by
 * a given time, so animations, frames and delayed tasks run as if that time had passed. touch and
 * drag feed synthetic motion events through the activity, each followed by such a wait.
 */
package com.minovik.answerguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.minovik.answerguess.qrcode.QrCodeGenerator;
import com.minovik.answerguess.ui.activity.LoginActivity;
import com.minovik.answerguess.ui.dialog.LoadingDialog;
import com.minovik.answerguess.ui.view.BackgroundLayout;
import com.minovik.answerguess.ui.view.GradualView;
import com.minovik.answerguess.ui.view.SpinView;
import com.minovik.common.core.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 23: QR codes, the loading views (SpinView, BackgroundLayout) and swipe-back on activities. */
@RunWith(RobolectricTestRunner.class)
public class QrAndViewsTest {

    @Before
    public void server() {
        // Only loads TestSupport, so its server is running before activities are built.
        assertNotNull(TestSupport.SERVER);
    }

    private static void idle(long ms) {
        // Runs every main-looper task that falls due within the given time, advancing the clock by
        // that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void qrCodeDecodesBackAndBadInputGivesNull() throws Exception {
        String link = "http://share-app.example/master/?app=restaurant&code=AB12&=invite_channel=x";
        Bitmap qr = QrCodeGenerator.createQrBitmap(link, 400, 400, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[400 * 400];
        qr.getPixels(pixels, 0, 400, 0, 0, 400, 400);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, pixels)));
        // Decoding must give the link back exactly, including its trailing =invite_channel=x part.
        assertEquals(link, new QRCodeReader().decode(image).getText());

        // Empty content, a negative width and a zero size each give null rather than a bitmap.
        assertNull(QrCodeGenerator.createQrBitmap("", 400, 400, "UTF-8", "H", "1", Color.BLACK, Color.WHITE));
        assertNull(QrCodeGenerator.createQrBitmap(link, -1, 400, "UTF-8", "H", "1", Color.BLACK, Color.WHITE));
        assertNull(QrCodeGenerator.createQrBitmap(link, 0, 0, "UTF-8", "H", "1", Color.BLACK, Color.WHITE));
    }

    @Test
    public void gradualViewRunsOneColourAnimationHoweverOftenItIsMeasured() {
        // Counts the animations already running, so that only this view's are measured.
        int running = AnimationHandler.getAnimationCount();
        GradualView view = new GradualView(AppUtils.getAppContext());
        for (int i = 0; i < 3; i++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        }
        // Three measures at the same size must start one colour animation, not three.
        assertEquals(running + 1, AnimationHandler.getAnimationCount());
    }

    /** The angle SpinView.onDraw turns the canvas by (0 when it does not turn it). */
    private static float angle(View spin) {
        // A one-slot array lets the anonymous Canvas keep the last angle passed to rotate.
        float[] seen = {0};
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void rotate(float degrees) {
                seen[0] = degrees;
                super.rotate(degrees);
            }
        };
        spin.draw(canvas);
        return seen[0];
    }

    @Test
    public void loadingDialogIsARoundedSquareWithASpinnerTurningWhileShown() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The dialog is shown from an activity; 20 ms of idle time lets it lay out before it is
        // measured.
        LoadingDialog.create(login).setMessage("加载中，请稍后...").show();
        idle(20);
        Dialog dialog = ShadowDialog.getLatestDialog();
        BackgroundLayout background = dialog.findViewById(R.id.background);
        assertTrue(background.getMeasuredWidth() > 0);
        // The background must be square: width equals height, with a 10 dp corner radius and the
        // loading colour.
        assertEquals(background.getMeasuredWidth(), background.getMeasuredHeight());
        GradientDrawable shape = (GradientDrawable) background.getBackground();
        assertEquals(AppUtils.dpToPx(10), shape.getCornerRadius(), 0.01f);
        assertEquals(AppUtils.getColor(R.color.colorLoadingProgressBg), shape.getColor().getDefaultColor());

        View spin = ((ViewGroup) dialog.findViewById(R.id.container)).getChildAt(0);
        assertTrue(spin instanceof SpinView);
        // 30 degrees every 1000 / 12 ms, a whole turn (and the wrap past 330) in 12 steps
        float angle = angle(spin);
        for (int step = 0; step < 12; step++) {
            idle(1000 / 12);
            assertEquals((angle + 30) % 360, angle(spin), 0.01f);
            angle = angle(spin);
        }
    }

    private static void touch(Activity activity, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Every event goes to y 300 with no meta state; only x changes along a drag.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, 300, 0);
        activity.dispatchTouchEvent(e);
        e.recycle();
        // 16 ms, about one frame, lets the view react before the next event.
        idle(16);
    }

    private static void drag(Activity activity, float toX) {
        touch(activity, MotionEvent.ACTION_DOWN, 5);
        // The drag starts at x 5 and moves in 20-pixel steps from 25. The loop stops below toX,
        // and the last move lands exactly on toX; for toX 90 the moves are 25, 45, 65, 85, then
        // 90.
        for (float x = 25; x < toX; x += 20) {
            touch(activity, MotionEvent.ACTION_MOVE, x);
        }
        touch(activity, MotionEvent.ACTION_MOVE, toX);
        touch(activity, MotionEvent.ACTION_UP, toX);
        // Half a second lets the release animation run and, past the threshold, lets the activity
        // finish.
        idle(500);
    }

    @Test
    public void dragFromTheLeftEdgePastAThirdFinishesTheActivity() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle(100);
        int width = login.getWindow().getDecorView().getWidth();
        assertTrue(width > 0);

        // A quarter of the width leaves the activity open while 45 percent finishes it, so the
        // threshold lies between the two.
        drag(login, width * 0.25f);
        assertFalse(login.isFinishing());
        drag(login, width * 0.45f);
        assertTrue(login.isFinishing());
    }
}
