/*
 * Connects LoginActivity to its layout. The constructor looks up the checkbox and login button,
 * stores them in the activity's fields, and wires the login, privacy and user-agreement views to
 * the activity's onViewClicked through debouncing listeners. unbind must run at most once; it
 * clears the activity fields and detaches every listener it attached.
 */
package com.minovik.answerguess.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minovik.answerguess.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View btLoginView;
  private View privacyAgreementView;
  private View userAgreementView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The findRequiredView variants throw an exception naming the field when the id is absent or
    // the view has the wrong type, so a layout change surfaces here at bind time.
    target.mUserAgreementCheckBox = Utils.findRequiredViewAsType(source, R.id.rb_user_agreement_click, "field 'mUserAgreementCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onViewClicked'");
    target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", Button.class);
    // The clickable views are kept so that unbind can remove their listeners later.
    btLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_agreement, "method 'onViewClicked'");
    privacyAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "method 'onViewClicked'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind call throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAgreementCheckBox = null;
    target.btLogin = null;

    btLoginView.setOnClickListener(null);
    btLoginView = null;
    privacyAgreementView.setOnClickListener(null);
    privacyAgreementView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
  }
}
