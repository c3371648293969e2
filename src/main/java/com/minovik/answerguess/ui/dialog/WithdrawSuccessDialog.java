/*
 * Shows the withdrawal-success dialog, whose one button closes it. The button is bound by
 * WithdrawSuccessDialog_ViewBinding and gets this dialog as its listener in initData; no presenter
 * is used.
 */
package com.minovik.answerguess.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.minovik.answerguess.R;
import com.minovik.answerguess.base.BaseDialog;
import com.minovik.answerguess.base.BasePresenter;

public class WithdrawSuccessDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.bt_known)
    Button btnKnown;

    protected WithdrawSuccessDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_withdraw_success;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        btnKnown.setOnClickListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The id check means that only the known button closes the dialog, even if this listener
        // is also given to other views.
        if (v.getId() == R.id.bt_known) {
            dismiss();
        }
    }
}
