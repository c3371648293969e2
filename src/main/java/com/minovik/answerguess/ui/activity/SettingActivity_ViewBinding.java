/*
 * Connects SettingActivity to its layout. The constructor looks up eight views into the activity's
 * fields and attaches debouncing click listeners to eleven views, each forwarding to the
 * activity's single onViewClicked. Three of the clickable views are also activity fields; the
 * other eight only get listeners. unbind reverses all of this once: it clears the activity's
 * fields, detaches every listener and drops its own references.
 */
package com.minovik.answerguess.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minovik.answerguess.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the binding as already cleared.
   */
  private SettingActivity target;

  /**
   * Each clickable view is remembered here only so that unbind can remove its listener.
   */
  private View ivBackView;
  private View ivAvatarView;
  private View btWithdrawView;
  private View agreementView;
  private View privacyView;
  private View copyInviteCodeView;
  private View helpView;
  private View onlineHelpView;
  private View inviteView;
  private View logoutView;
  private View aboutUsView;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click source is fetched once with findRequiredView.
    // castView then checks its type before assignment, and the same View receives the listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener ignores a click that arrives before the re-enable posted by the
    // previous click has run, which filters near-simultaneous repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar' and method 'onViewClicked'");
    target.mIvAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    ivAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click binding are looked up and type-checked in one call; a missing id or a
    // wrong class throws at bind time.
    target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'mTvNickName'", TextView.class);
    target.mFlBannerAd = Utils.findRequiredViewAsType(source, R.id.fl_banner_ad, "field 'mFlBannerAd'", FrameLayout.class);
    target.mRlExcitingAd = Utils.findRequiredViewAsType(source, R.id.rl_exciting_ad, "field 'mRlExcitingAd'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_withdraw, "field 'btWithdraw' and method 'onViewClicked'");
    target.btWithdraw = Utils.castView(view, R.id.bt_withdraw, "field 'btWithdraw'", Button.class);
    btWithdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.tvInviteCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvInviteCode'", TextView.class);
    // Rows bound only for clicks are not assigned to the activity; their View is kept only in this
    // binding.
    view = Utils.findRequiredView(source, R.id.rl_agreement, "method 'onViewClicked'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_privacy, "method 'onViewClicked'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy_invite_code, "method 'onViewClicked'");
    copyInviteCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_help reaches onViewClicked like the other rows, but the activity's switch has no case for
    // it.
    view = Utils.findRequiredView(source, R.id.rl_help, "method 'onViewClicked'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_online_help, "method 'onViewClicked'");
    onlineHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same holds for rl_invite: the click is delivered but falls into the default branch.
    view = Utils.findRequiredView(source, R.id.rl_invite, "method 'onViewClicked'");
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_logout, "method 'onViewClicked'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about_us, "method 'onViewClicked'");
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Calling unbind twice throws IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the work below, so even if a later step throws, the binding counts
    // as cleared.
    this.target = null;

    // After these assignments the activity must not touch these views; any later access through
    // the fields would throw NullPointerException.
    target.mIvBack = null;
    target.mIvAvatar = null;
    target.mTvNickName = null;
    target.mFlBannerAd = null;
    target.mRlExcitingAd = null;
    target.btWithdraw = null;
    target.tvBalance = null;
    target.tvInviteCode = null;

    // Removing each listener breaks the link from the view back to the activity, whose
    // onViewClicked each listener captures.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivAvatarView.setOnClickListener(null);
    ivAvatarView = null;
    btWithdrawView.setOnClickListener(null);
    btWithdrawView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    copyInviteCodeView.setOnClickListener(null);
    copyInviteCodeView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    onlineHelpView.setOnClickListener(null);
    onlineHelpView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
  }
}
