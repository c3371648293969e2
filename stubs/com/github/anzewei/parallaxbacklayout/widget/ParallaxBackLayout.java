// Stand-in for the ParallaxBackLayout library's swipe-back layout
// (com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout; shrunk member names kept as the
// callers use them). A touch that starts near the flagged edge drags the content sideways; released
// past a third of the width the activity finishes, otherwise the content slides back. While
// dragging, the activity below (from c_2's stack) is drawn in the uncovered strip with a parallax
// shift.
package com.github.anzewei.parallaxbacklayout.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.github.anzewei.parallaxbacklayout.c_2;

public class ParallaxBackLayout extends FrameLayout {

    /** Slide callback: a(int) gets the state (0 idle, 1 dragging, 2 settling), a(float) the offset 0..1. */
    public interface b_2 {
        void a(int state);

        void a(float slideOffset);
    }

    private static final int EDGE_LEFT = 1;
    private static final int EDGE_RIGHT = 2;

    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;

    private static final float FINISH_THRESHOLD = 1f / 3f;
    private static final int MAX_SETTLE_DURATION = 250;

    private final Activity activity;
    private final boolean enabled;
    private final int edgeSize;
    private final int defaultShadowWidth;
    private final int touchSlop;

    private int edgeMode = 1;
    private int edgeFlag = EDGE_LEFT;
    private Drawable shadow;
    private b_2 slideCallback;

    private int state = STATE_IDLE;
    private boolean edgeTouch;
    private boolean dragging;
    private int dragSign = 1;
    private float downX;
    private float downY;
    private float offset;
    private ValueAnimator animator;

    public ParallaxBackLayout(Activity activity, boolean enabled) {
        super(activity);
        this.activity = activity;
        this.enabled = enabled;
        float density = getResources().getDisplayMetrics().density;
        this.edgeSize = (int) (24 * density + 0.5f);
        this.defaultShadowWidth = (int) (12 * density + 0.5f);
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /** 0 lets a drag start anywhere; any other value (the callers use 1) only near the edge. */
    public void setEdgeMode(int edgeMode) {
        this.edgeMode = edgeMode;
    }

    /** 1 = left edge, 2 = right edge (may be combined). */
    public void setEdgeFlag(int edgeFlag) {
        this.edgeFlag = edgeFlag;
    }

    /** Sets the edge shadow: the drawable if given, else the resource; 0 and null mean none. */
    public void a(int shadowResId, Drawable shadow) {
        Drawable d = shadow;
        if (d == null && shadowResId != 0) {
            try {
                d = getContext().getDrawable(shadowResId);
            } catch (Resources.NotFoundException e) {
                d = null;
            }
        }
        this.shadow = d;
        invalidate();
    }

    public void setSlideCallback(b_2 callback) {
        this.slideCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == STATE_SETTLING) {
            return true;
        }
        if (!enabled || getChildCount() == 0) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && edgeTouch && passedSlop(ev)) {
                    startDrag();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                edgeTouch = false;
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == STATE_SETTLING) {
            return true;
        }
        if (!enabled || getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return edgeTouch;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (edgeTouch && passedSlop(ev)) {
                        startDrag();
                    } else {
                        return edgeTouch;
                    }
                }
                int width = getWidth();
                float dx = (ev.getX() - downX) * dragSign;
                setOffset(width <= 0 ? 0f : Math.max(0f, Math.min(1f, dx / width)));
                return true;
            case MotionEvent.ACTION_UP:
                edgeTouch = false;
                if (dragging) {
                    dragging = false;
                    // The decision rests on the released offset alone; the library's
                    // drag-helper-based layout also finishes on a fast enough fling, which this
                    // stub ignores.
                    boolean finish = offset > FINISH_THRESHOLD;
                    settleTo(finish ? 1f : 0f, finish);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                edgeTouch = false;
                if (dragging) {
                    dragging = false;
                    settleTo(0f, false);
                }
                return true;
            default:
                return dragging;
        }
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        edgeTouch = false;
        int width = getWidth();
        boolean anywhere = edgeMode == 0;
        if ((edgeFlag & EDGE_LEFT) != 0 && (anywhere || downX <= edgeSize)) {
            edgeTouch = true;
            dragSign = 1;
        } else if ((edgeFlag & EDGE_RIGHT) != 0 && (anywhere || downX >= width - edgeSize)) {
            edgeTouch = true;
            dragSign = -1;
        }
    }

    private boolean passedSlop(MotionEvent ev) {
        float dx = (ev.getX() - downX) * dragSign;
        float dy = Math.abs(ev.getY() - downY);
        return dx > touchSlop && dx > dy;
    }

    private void startDrag() {
        dragging = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        setState(STATE_DRAGGING);
    }

    private void settleTo(float target, final boolean finish) {
        if (animator != null) {
            animator.cancel();
        }
        setState(STATE_SETTLING);
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration((long) (MAX_SETTLE_DURATION * Math.max(0.2f, Math.abs(target - offset))));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (finish && !cancelled && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
                setState(STATE_IDLE);
            }
        });
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationX(dragSign * value * getWidth());
        }
        invalidate();
        if (slideCallback != null) {
            slideCallback.a(value);
        }
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (slideCallback != null) {
            slideCallback.a(newState);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View content = getChildAt(0);
        float tx = content == null ? 0f : content.getTranslationX();
        if (tx != 0f) {
            drawActivityBelow(canvas, tx);
        }
        super.dispatchDraw(canvas);
        if (tx != 0f && shadow != null) {
            drawShadow(canvas, content, tx);
        }
    }

    private void drawActivityBelow(Canvas canvas, float tx) {
        Activity below = c_2.a().getActivityBelow(activity);
        if (below == null || below.getWindow() == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The stub draws only the parallax style, while the library also offers cover and slide
        // layout types for the activity below.
        float parallax = (width / 3f) * (1f - offset);
        int save = canvas.save();
        try {
            if (tx > 0) {
                canvas.clipRect(0, 0, tx, height);
                canvas.translate(-parallax, 0);
            } else {
                canvas.clipRect(width + tx, 0, width, height);
                canvas.translate(parallax, 0);
            }
            below.getWindow().getDecorView().draw(canvas);
        } catch (RuntimeException e) {
            // The window below cannot be drawn here: leave the strip to the window background.
        } finally {
            canvas.restoreToCount(save);
        }
    }

    private void drawShadow(Canvas canvas, View content, float tx) {
        int shadowWidth = shadow.getIntrinsicWidth() > 0 ? shadow.getIntrinsicWidth() : defaultShadowWidth;
        if (tx > 0) {
            int right = (int) (content.getLeft() + tx);
            shadow.setBounds(right - shadowWidth, content.getTop(), right, content.getBottom());
        } else {
            int left = (int) (content.getRight() + tx);
            shadow.setBounds(left, content.getTop(), left + shadowWidth, content.getBottom());
        }
        shadow.setAlpha((int) (255 * (1f - offset)));
        shadow.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
