/*
 * Shows a dialog where the user types an invite code and submits it to
 * SharePresenter.handleMessage, the presenter created for this dialog. The submit button gets this
 * dialog as its click listener in initData, which relies on btSubmit already being bound. The
 * dialog also implements ShareView, so the presenter can report back to it.
 */
package com.minovik.answerguess.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.minovik.answerguess.R;
import com.minovik.answerguess.base.BaseDialog;
import com.minovik.answerguess.base.BasePresenter;
import com.minovik.answerguess.presenter.SharePresenter;
import com.minovik.answerguess.view.ShareView;
import com.minovik.common.core.utils.toast.core.ToastFactory;

public class SubmitInviteCodeDialog extends BaseDialog implements View.OnClickListener, ShareView {

    @BindView(R.id.submit_bt)
    Button btSubmit;

    @BindView(R.id.et_submit_invite_code)
    EditText edSubmitInviteCode;


    protected SubmitInviteCodeDialog(Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_submit_invite_code;
    }


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    /**
     * Protected factory, so a subclass can supply a different SharePresenter.
     */
    protected SharePresenter newPresenter() {
        return new SharePresenter(this);
    }

    @Override
    public void initData() {
        btSubmit.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_bt) {
            // Empty text shows a prompt toast and sends nothing. Whitespace-only text is not
            // empty, so it is sent as is; for example, " " reaches the presenter.
            if (edSubmitInviteCode != null && edSubmitInviteCode.getText() != null && !TextUtils.isEmpty(edSubmitInviteCode.getText().toString())) {
                ((SharePresenter) presenter).handleMessage(edSubmitInviteCode.getText().toString());
            } else {
                ToastFactory.makeText("请填写邀请码");
            }
        }
    }
}
