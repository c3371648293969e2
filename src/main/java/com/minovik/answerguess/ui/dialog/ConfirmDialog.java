/*
 * Shows a message with confirm and cancel buttons and reports the result to one ConfirmListener
 * given to the constructor. Each button calls its callback and then closes the window through
 * super.dismiss(). Any other close goes through the overridden dismiss(), which reports a cancel.
 */
package com.minovik.answerguess.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.minovik.answerguess.R;
import com.minovik.answerguess.base.BaseDialog;
import com.minovik.answerguess.base.BasePresenter;

/**
 * 确认对话框
 */

public class ConfirmDialog extends BaseDialog {

    private TextView cancelView;
    private TextView confirmView;
    /**
     * May be null; every callback site checks for it first.
     */
    private final ConfirmListener listener;
    private final String message;
    private TextView messageView;

    public ConfirmDialog(Context context, String message, ConfirmListener listener) {
        super(context);
        this.message = message;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common_confirm;
    }

    @Override
    public void initView() {
        confirmView = findViewById(R.id.tv_confirm);
        messageView = findViewById(R.id.tv_des);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                // Using super.dismiss() keeps the overridden dismiss() from adding an onCancel
                // after onConfirm.
                ConfirmDialog.super.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                ConfirmDialog.super.dismiss();
            }
        });
    }

    @Override
    public void initData() {
        // An empty or null message keeps whatever text the layout already holds.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    /**
     * Every close other than the buttons calls onCancel after super.dismiss().
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // This dialog has no presenter.
        return null;
    }

    public interface ConfirmListener {
        /**
         * 确认按钮事件
         */
        void onConfirm();

        /**
         * 取消按钮事件
         */
        void onCancel();
    }
}
