/*
 * Shows a network-error dialog with a single confirm action, wired to onViewClicked by
 * NetworkErrorDialog_ViewBinding. Tapping confirm notifies confirmListener, when one is set, and
 * then dismisses the dialog.
 */
package com.minovik.answerguess.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.minovik.answerguess.R;
import com.minovik.answerguess.base.BaseDialog;
import com.minovik.answerguess.base.BasePresenter;

/**
 * @desc:  网络错误显示
 */
public class NetworkErrorDialog extends BaseDialog {

    @BindView(R.id.iv_red_man)
    ImageView mIvRedMan;
    @BindView(R.id.btn_tips)
    TextView mBtnTips;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;


    protected NetworkErrorDialog(Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_network_error;
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @OnClick({R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.tv_confirm:
                // The listener is optional: when it is null, the tap only dismisses the dialog.
                // When a listener is set, it is always passed true, and the dialog is dismissed
                // after it returns.
                if (confirmListener != null) {
                    confirmListener.onConfirm(true);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    private ConfirmListener confirmListener;

    public interface ConfirmListener {
        void onConfirm(boolean confirm);

    }
}
