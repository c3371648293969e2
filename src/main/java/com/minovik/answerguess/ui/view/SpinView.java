/*
 * Shows a loading image that turns 30 degrees about twelve times a second while the view is
 * attached to a window. A Runnable advances the angle, invalidates and reposts itself while
 * running is true. onDraw rotates the canvas around the center before the image is drawn, and the
 * attach and detach callbacks start and stop the loop.
 */
package com.minovik.answerguess.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.minovik.answerguess.R;

public class SpinView extends AppCompatImageView {

    private float rotation;
    private int interval;
    private boolean running;

    private Runnable rotateRunnable;

    public SpinView(Context context) {
        super(context);
        init();
    }

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setImageResource(R.mipmap.ic_loading_progress);
        // Integer division gives 83 ms, so twelve 30-degree steps take about 1 s per full turn.
        interval = 1000 / 12;
        rotateRunnable = new Runnable() {
            @Override
            public void run() {
                rotation += 30.0F;
                // Keeps the angle between 0 and 360; for example, 330 + 30 = 360 wraps back to 0.
                rotation = rotation < 360.0F ? rotation : rotation - 360.0F;
                invalidate();
                if (running) {
                    postDelayed(this, interval);
                }
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating before super.onDraw turns the image around the view center; integer division
        // can shift that center by half a pixel.
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        // Removing a pending run first keeps an attach from starting a second loop next to the
        // first one.
        removeCallbacks(rotateRunnable);
        post(rotateRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop after its next run. Reattaching sets running again and posts a new loop in
        // place of a run still pending.
        running = false;
        super.onDetachedFromWindow();
    }

}
