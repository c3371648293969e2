/*
 * Draws text with a white outline. onDraw first draws the text with a 10 px white stroke paint at
 * a horizontally centered position on the view's baseline, and then lets the normal TextView
 * drawing paint the filled text on top. A second AppCompatTextView built from the same attributes
 * is kept in step by copying the text, layout params, measure and layout calls into it.
 */
package com.minovik.answerguess.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokeTextView extends AppCompatTextView {

    /**
     * Created in initTextView from the same context and attributes; it is never drawn.
     */
    private AppCompatTextView backingTextView = null;

    private TextPaint strokePaint;

    public StrokeTextView(Context context) {
        super(context);
        initTextView(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextView(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextView(context, attrs);
    }

    public void initTextView(Context context, AttributeSet attrs) {
        backingTextView = new AppCompatTextView(context, attrs);
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        backingTextView.setLayoutParams(params);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = backingTextView.getText();
        // Copies the displayed text into the backing view only when it differs, so unchanged text
        // costs no extra redraw.
        if (text == null || !text.equals(getText())) {
            backingTextView.setText(getText());
            postInvalidate();
        }
        backingTextView.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Gets the same bounds as this view, taken from the parent's coordinates.
        backingTextView.layout(left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The view's own paint is changed in place: FILL_AND_STROKE with width 2 thickens the
        // glyphs by about 1 px on each side.
        TextPaint paint = getPaint();
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        if (strokePaint == null) {
            strokePaint = new TextPaint();
        }
        // Copies size, typeface, flags and alpha, so the outline follows the same glyph shapes as
        // the text drawn over it.
        strokePaint.setTextSize(paint.getTextSize());
        strokePaint.setTypeface(paint.getTypeface());
        strokePaint.setFlags(paint.getFlags());
        strokePaint.setAlpha(paint.getAlpha());
        strokePaint.setStyle(Paint.Style.STROKE);
        // A 10 px white stroke leaves about 5 px of white outside the glyph edges
        // once the fill is drawn on top.
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(10);

        String text = getText().toString();
        float width = strokePaint.measureText(text);
        // Centers the text horizontally; for a 200 px wide view and 120 px of text, x is 40.
        float x = (getWidth() - width) / 2;
        int baseline = getBaseline();
        canvas.drawText(text, x, baseline, strokePaint);
        // Drawn last, so the filled text covers the inner half of the white stroke.
        super.onDraw(canvas);
    }
}
