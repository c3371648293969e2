/*
 * Wraps a private Dialog subclass that shows a rounded, colored box holding a spinning indicator
 * and an optional label. The constructor fixes the look: no dimming, the resource background
 * color, a 10 dp corner radius and a SpinView indicator. These values are only stored until the
 * inner dialog's onCreate builds its window and views on first show. setMessage and
 * setIndicatorView can be called before or after showing; before, they only store their value, and
 * initViews applies it once the views exist.
 */
package com.minovik.answerguess.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minovik.answerguess.R;
import com.minovik.answerguess.ui.view.BackgroundLayout;
import com.minovik.answerguess.ui.view.SpinView;
import com.minovik.common.core.utils.AppUtils;

/***
 * 加载进度对话框
 *
 */

public class LoadingDialog {

    /**
     * Kept after dismiss(), so the same LoadingDialog can be shown again.
     */
    private final LoadingProgressDialog dialog;
    /**
     * With 0, FLAG_DIM_BEHIND is still added in onCreate, but the area behind the dialog is not
     * darkened.
     */
    private final float dimAmount;
    private final int baseColor;
    /**
     * In dp; BackgroundLayout.setCornerRadius converts it to pixels.
     */
    private float cornerRadius;

    public LoadingDialog(Context context) {
        dialog = new LoadingProgressDialog(context);
        dimAmount = 0;//背景黑暗度
        baseColor = AppUtils.getColor(R.color.colorLoadingProgressBg);//背景颜色
        cornerRadius = 10;//背景圆角弧度
        SpinView spinView = new SpinView(context);//自定义的view
        dialog.setIndicatorView(spinView);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setMessage(String message) {
        dialog.setLabel(message);
        return this;
    }

    /**
     * The isShowing check makes a repeated show() do nothing.
     */
    public LoadingDialog show() {
        if (!isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Does nothing when the dialog is not showing.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * An inner, non-static class, so onCreate and initViews read dimAmount, baseColor and
     * cornerRadius from the enclosing LoadingDialog.
     */
    private class LoadingProgressDialog extends Dialog {
        private FrameLayout container;
        private BackgroundLayout background;
        private View indicatorView;
        private int labelColor = Color.WHITE;
        private String label;
        private TextView labelView;

        public LoadingProgressDialog(Context context) {
            super(context);
        }

        /**
         * Runs when the dialog is first shown, after the constructor has already set the indicator
         * and possibly a label.
         */
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, which is why it is the first window call.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.loading_progress_layout);
            Window window = getWindow();
            // Transparent, so only the rounded BackgroundLayout shows and not the dialog's default
            // frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.dimAmount = dimAmount;
            attrs.gravity = Gravity.CENTER;
            window.setAttributes(attrs);
            // Touches outside the box do not close it.
            setCanceledOnTouchOutside(false);
            initViews();
        }

        private void initViews() {
            background = findViewById(R.id.background);
            background.setBaseColor(baseColor);
            background.setCornerRadius(cornerRadius);
            container = findViewById(R.id.container);
            addToContainer(indicatorView);
            labelView = findViewById(R.id.label);
            // Applies a label set before the views existed. labelColor stays white when no
            // color was given.
            setLabel(label, labelColor);
        }

        /**
         * A null view is skipped, so a dialog with no indicator still builds.
         */
        private void addToContainer(View view) {
            if (view == null) {
                return;
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(view, params);
        }

        /**
         * A null view is ignored. While the dialog is hidden, the view is only stored and
         * initViews adds it later; while it shows, it replaces whatever the container holds.
         */
        public void setIndicatorView(View view) {
            if (view != null) {
                indicatorView = view;
                if (isShowing()) {
                    container.removeAllViews();
                    addToContainer(indicatorView);
                }
            }
        }

        /**
         * Before initViews, labelView is null, so this only stores the text. Afterwards, a null
         * label hides the label view and any other value shows it.
         */
        public void setLabel(String label) {
            this.label = label;
            if (labelView != null) {
                if (label != null) {
                    labelView.setText(label);
                    labelView.setVisibility(View.VISIBLE);
                    return;
                }
                labelView.setVisibility(View.GONE);
            }
        }

        public void setLabel(String label, int color) {
            this.label = label;
            this.labelColor = color;
            if (labelView != null) {
                if (label != null) {
                    labelView.setText(label);
                    labelView.setTextColor(color);
                    labelView.setVisibility(View.VISIBLE);
                    return;
                }
                labelView.setVisibility(View.GONE);
            }
        }
    }

}
