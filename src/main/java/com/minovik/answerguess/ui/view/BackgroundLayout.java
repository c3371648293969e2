/*
 * Lays out its children in a LinearLayout drawn over a rounded rectangle of one solid color, and
 * always measures itself as a square. The constructors paint the resource color with a zero
 * radius. Each setter stores its value and rebuilds the whole GradientDrawable from both stored
 * values, so the color and the radius can be set in either order.
 */
package com.minovik.answerguess.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.minovik.answerguess.R;
import com.minovik.common.core.utils.AppUtils;

public class BackgroundLayout extends LinearLayout {

    /**
     * In pixels; stays 0 until setCornerRadius is called.
     */
    private float cornerRadius;
    private int baseColor;

    public BackgroundLayout(Context context) {
        super(context);
        initBackground();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public BackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    private void initBackground() {
        baseColor = getContext().getResources().getColor(R.color.colorLoadingProgressBg);
        applyBackground(baseColor, cornerRadius);
    }

    private void applyBackground(@ColorInt int color, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        // setBackground exists only from API 16 on, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * Takes dp and stores pixels. Uses baseColor, the resource color until setBaseColor() is called.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = AppUtils.dpToPx(cornerRadius);
        applyBackground(baseColor, this.cornerRadius);
    }

    public void setBaseColor(@ColorInt int baseColor) {
        this.baseColor = baseColor;
        applyBackground(baseColor, cornerRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the larger side for both; for example, 120 x 80 becomes 120 x 120.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }
}
