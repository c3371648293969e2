/*
 * Binds the single button of a WithdrawSuccessDialog and clears it on unbind; the dialog attaches
 * the click listener itself. A missing or wrongly typed view throws during binding, and a second
 * unbind throws IllegalStateException.
 */
package com.minovik.answerguess.ui.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minovik.answerguess.R;

public class WithdrawSuccessDialog_ViewBinding implements Unbinder {
    private WithdrawSuccessDialog target;

    public WithdrawSuccessDialog_ViewBinding(WithdrawSuccessDialog target, View source) {
        this.target = target;

        target.btnKnown = Utils.findRequiredViewAsType(source, R.id.bt_known, "field 'btnKnown'", Button.class);
    }

    @Override
    public void unbind() {
        WithdrawSuccessDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnKnown = null;
    }
}
