/*
 * Shows a dialog with an optional title, an optional message, a confirm button and a cancel button
 * that appears only when a cancel listener is set. Builder collects the text, the OK listener and
 * the no-callback flag, and build() copies them into a new dialog through its setters. initView
 * must run before initData, because initView looks up the views that initData fills in. The
 * buttons close the window through super.dismiss(), so the OK callback in the overridden dismiss()
 * fires only when the dialog is closed some other way.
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
 * 通用提示对话框
 */

public class CommonAlertDialog extends BaseDialog {

    /**
     * Null until initView assigns them from dialog_alert_common.
     */
    private TextView cancelView;
    private TextView confirmView;
    private TextView messageView;
    private TextView titleView;
    /**
     * Read once in initData; a null or empty value leaves the matching view hidden.
     */
    private String title;
    private String message;
    /**
     * 确认按钮事件
     */
    private OkListener okListener;

    /**
     * Checked once in initView: if it is still null then, the cancel button is removed from the
     * layout with GONE.
     */
    private CancelListener cancelListener;
    // 是否禁止自动回调 （true 不回调）
    private boolean isDisableOkOnDismiss = false;

    /**
     * Private, so instances come only from Builder.build().
     */
    private CommonAlertDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_alert_common;
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_des);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        // Setting a cancel listener after initView has run does not bring the hidden button back.
        if(cancelListener == null){
            cancelView.setVisibility(View.GONE);
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onOk();
                }
                // Closes without the overridden dismiss(), so onOk is not called a second time.
                CommonAlertDialog.super.dismiss();
            }
        });
        // Skipping the overridden dismiss() here also keeps onOk from firing after a cancel.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                CommonAlertDialog.super.dismiss();
            }
        });
    }

    @Override
    public void initData() {
        // Both views start hidden and are shown only for non-empty text; for example, title "" and
        // message "Retry?" shows the message alone.
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    /**
     * Only stores the value; it reaches the screen only when initData runs afterwards.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }

    /**
     * 设置取消按钮事件
     *
     */
    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 设置关闭对话框时不回调“确定按钮事件”
     */
    public void disableOkOnDismiss() {
        isDisableOkOnDismiss = true;
    }

    /**
     * Every close other than the buttons calls onOk after the window is gone, unless
     * disableOkOnDismiss() was called first. The flag can be set but never cleared.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (okListener != null && !isDisableOkOnDismiss) {
            okListener.onOk();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // This dialog has no presenter.
        return null;
    }

    /**
     * Collects settings before the dialog exists; every field may stay null, which gives a dialog
     * with no text and no callbacks.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;

        private OkListener okListener;

        private CancelListener cancelListener;

        private boolean disableOkOnDismiss;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOkListener(OkListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public Builder disableOkOnDismiss() {
            this.disableOkOnDismiss = true;
            return this;
        }

        /**
         * The flag is passed on only when true, because the dialog can set it but has no way to
         * clear it.
         */
        public CommonAlertDialog build() {
            CommonAlertDialog dialog = new CommonAlertDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setOkListener(okListener);
            dialog.setCancelListener(cancelListener);
            if (disableOkOnDismiss) {
                dialog.disableOkOnDismiss();
            }
            return dialog;
        }
    }

    public interface OkListener {
        /**
         * 确认按钮事件
         */
        void onOk();
    }

    public interface CancelListener {
        /**
         * 取消按钮事件
         */
        void onCancel();
    }
}
