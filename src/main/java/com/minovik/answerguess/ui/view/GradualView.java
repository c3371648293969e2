/*
 * Fills the whole view with a horizontal two-color gradient whose colors are recomputed by chained
 * ValueAnimators. The first phase repeats without end and moves the colors with its value. When
 * that value reads 255, a 500 ms second phase starts, and when the second phase reaches 255 it
 * starts a 500 ms third phase. Each update stores startColor and endColor and invalidates, and
 * onDraw paints whatever those fields hold at that moment.
 */
package com.minovik.answerguess.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class GradualView extends View {

    /**
     * Written by all three phase listeners and read in onDraw; both stay 0 (transparent black)
     * until the first update.
     */
    private int endColor;
    private int firstPhaseValue;
    private int secondPhaseValue;
    private int startColor;
    private ValueAnimator firstPhaseAnimator;

    public GradualView(Context context) {
        super(context);
        startAnimating();
        System.out.println(111);
        requestLayout();
    }

    public GradualView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startAnimating();
        System.out.println(222);
        requestLayout();
    }

    public GradualView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startAnimating();
        System.out.println(333);
        requestLayout();
    }

    /**
     * Measuring can happen many times, but the isStarted guard in startAnimating leaves only one
     * first-phase animator running.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        startAnimating();
    }

    public void startAnimating() {
        postInvalidate();
        // Phase one runs from 0 to 255 over 2 s and repeats without end; once
        // started, later calls leave it running.
        if (firstPhaseAnimator != null && firstPhaseAnimator.isStarted()) {
            return;
        }
        firstPhaseAnimator = ValueAnimator.ofInt(0, 255);
        firstPhaseAnimator.setDuration(2000L);
        firstPhaseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        firstPhaseAnimator.addUpdateListener(animator -> onFirstPhaseUpdate(animator));
        firstPhaseAnimator.start();
    }

    /**
     * With a value of 100, startColor is rgb(255, 100, 155) and endColor is rgb(100, 0, 155).
     */
    private void onFirstPhaseUpdate(ValueAnimator animator) {
        firstPhaseValue = (int) animator.getAnimatedValue();
        if (firstPhaseValue < 255) {
            startColor = Color.rgb(255, firstPhaseValue, 255 - firstPhaseValue);
            endColor = Color.rgb(firstPhaseValue, 0, 255 - firstPhaseValue);
        } else if (firstPhaseValue == 255) {
            // A fresh animator is created each time a value of exactly 255 is seen, and it is kept
            // in no field.
            ValueAnimator secondPhaseAnimator = ValueAnimator.ofInt(0, 255);
            secondPhaseAnimator.setDuration(500L);
            secondPhaseAnimator.addUpdateListener(animator2 -> onSecondPhaseUpdate(animator2));
            secondPhaseAnimator.start();
        }
        invalidate();
    }

    /**
     * With a value of 0, startColor is white and endColor is pure red; at 255 they become blue and
     * magenta.
     */
    private void onSecondPhaseUpdate(ValueAnimator animator) {
        secondPhaseValue = (int) animator.getAnimatedValue();
        startColor = Color.rgb(255 - secondPhaseValue, 255 - secondPhaseValue, secondPhaseValue);
        endColor = Color.rgb(255, 0, secondPhaseValue);
        if (secondPhaseValue == 255) {
            ValueAnimator thirdPhaseAnimator = ValueAnimator.ofInt(0, 255);
            thirdPhaseAnimator.setDuration(500L);
            thirdPhaseAnimator.addUpdateListener(animator2 -> onThirdPhaseUpdate(animator2));
            thirdPhaseAnimator.start();
        }
        invalidate();
    }

    /**
     * Runs from startColor blue and endColor magenta (value 0) to startColor magenta and endColor
     * blue (value 255), swapping the two ends.
     */
    private void onThirdPhaseUpdate(ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();
        startColor = Color.rgb(value, 0, 255);
        endColor = Color.rgb(255 - value, 0, 255);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A new Paint and shader are built on every frame from the current size and colors.
        Paint paint = new Paint();
        // The gradient runs from x = width to x = 0, so startColor is at the right edge and
        // endColor at the left; CLAMP only matters beyond that span.
        paint.setShader(new LinearGradient(width, 0.0f, 0.0f, 0.0f, new int[]{startColor, endColor}, new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0f, 0.0f, width, height, paint);
    }
}
