/*
 * Fills the submit button and the invite-code field of a SubmitInviteCodeDialog from its view tree
 * and clears them on unbind. No click listener is set here, because the dialog wires the button
 * itself in initData. Both lookups throw if an id is missing or the view has another type, and a
 * second unbind throws IllegalStateException.
 */
package com.minovik.answerguess.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minovik.answerguess.R;

public class SubmitInviteCodeDialog_ViewBinding implements Unbinder {
    private SubmitInviteCodeDialog target;

    public SubmitInviteCodeDialog_ViewBinding(SubmitInviteCodeDialog target, View source) {
        this.target = target;

        target.btSubmit = Utils.findRequiredViewAsType(source, R.id.submit_bt, "field 'btSubmit'", Button.class);
        target.edSubmitInviteCode = Utils.findRequiredViewAsType(source, R.id.et_submit_invite_code, "field 'edSubmitInviteCode'", EditText.class);
    }

    @Override
    public void unbind() {
        SubmitInviteCodeDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btSubmit = null;
        target.edSubmitInviteCode = null;
    }
}
