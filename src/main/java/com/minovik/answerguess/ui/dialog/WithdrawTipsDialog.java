/*
 * Shows a tip built from the amount passed to the constructor, with a confirm action that closes
 * the dialog. The text and the confirm view are wired by WithdrawTipsDialog_ViewBinding.
 */
package com.minovik.answerguess.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.minovik.answerguess.R;
import com.minovik.answerguess.base.BaseDialog;
import com.minovik.answerguess.base.BasePresenter;

public class WithdrawTipsDialog extends BaseDialog {

    @BindView(R.id.tv_allow_cash)
    TextView tvAllowCash;

    private int amount;


    protected WithdrawTipsDialog(Context context, int amount) {
        super(context);
        this.amount = amount;
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_withdraw_tips;
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    public void initView() {
        // The amount is inserted as a plain whole number between the two fixed text parts; for
        // example, 30 appears as the digits 30.
        tvAllowCash.setText("达成" + amount + "元目标可一次性全额提现哦!");
    }


    @Override
    public void initData() {

    }


    /**
     * The binding class attaches this handler to tv_confirm only, so the default branch is not
     * reached through that binding.
     */
    @OnClick({R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_confirm:
                dismiss();
                break;
            default:
                break;
        }
    }


}
