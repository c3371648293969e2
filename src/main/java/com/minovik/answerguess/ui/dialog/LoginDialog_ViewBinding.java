/*
 * Binds the login dialog's three views into a LoginDialog and sends taps on each of them to the
 * same onViewClicked. Each view is looked up once, cast to its field's type, and kept in its own
 * field so unbind can remove its listener. The lookup and the cast throw if the id is missing or
 * the view has another type. After unbind nulls target and the fields, a second call throws
 * IllegalStateException.
 */
package com.minovik.answerguess.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minovik.answerguess.R;

public class LoginDialog_ViewBinding implements Unbinder {
    private LoginDialog target;

    private View viewLogin;
    private View viewEula;
    private View viewPrivacy;

    public LoginDialog_ViewBinding(final LoginDialog target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so a failed lookup reports which
        // binding needed the view.
        view = Utils.findRequiredView(source, R.id.login_bt, "field 'btLogin' and method 'onViewClicked'");
        target.btLogin = Utils.castView(view, R.id.login_bt, "field 'btLogin'", Button.class);
        viewLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_eula, "field 'mTvEula' and method 'onViewClicked'");
        target.mTvEula = Utils.castView(view, R.id.tv_eula, "field 'mTvEula'", TextView.class);
        viewEula = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'mTvPrivacy' and method 'onViewClicked'");
        target.mTvPrivacy = Utils.castView(view, R.id.tv_privacy, "field 'mTvPrivacy'", TextView.class);
        viewPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btLogin = null;
        target.mTvEula = null;
        target.mTvPrivacy = null;

        // Removing the listeners stops the views from holding on to the dialog through the
        // anonymous listeners, which capture target.
        viewLogin.setOnClickListener(null);
        viewLogin = null;
        viewEula.setOnClickListener(null);
        viewEula = null;
        viewPrivacy.setOnClickListener(null);
        viewPrivacy = null;
    }
}
