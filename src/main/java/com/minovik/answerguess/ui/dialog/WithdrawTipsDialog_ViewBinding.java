/*
 * Binds the allowance text of a WithdrawTipsDialog and routes taps on its confirm view, through a
 * debouncing listener, to the dialog's onClick. The confirm view is kept here only so unbind can
 * detach its listener, since it is not a field of the dialog. unbind nulls target first, so
 * calling it twice throws IllegalStateException.
 */
package com.minovik.answerguess.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minovik.answerguess.R;

public class WithdrawTipsDialog_ViewBinding implements Unbinder {
    private WithdrawTipsDialog target;

    private View viewConfirm;

    public WithdrawTipsDialog_ViewBinding(final WithdrawTipsDialog target, View source) {
        this.target = target;

        View view;
        target.tvAllowCash = Utils.findRequiredViewAsType(source, R.id.tv_allow_cash, "field 'tvAllowCash'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WithdrawTipsDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAllowCash = null;

        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
    }
}
