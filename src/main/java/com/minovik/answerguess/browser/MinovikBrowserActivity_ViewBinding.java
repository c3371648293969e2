/*
 * Binds the activity's views. The constructor looks up the back button, title, top bar and
 * container in the source view and assigns them to the activity's fields, and unbind clears them
 * again.
 */
package com.minovik.answerguess.browser;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minovik.answerguess.R;

public class MinovikBrowserActivity_ViewBinding implements Unbinder {
  private MinovikBrowserActivity target;

  private View backView;

  public MinovikBrowserActivity_ViewBinding(final MinovikBrowserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the view, naming the field and method in its
    // message. The back button's listener is debounced, so rapid repeated taps call onViewClicked
    // once.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'mRlTop'", RelativeLayout.class);
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MinovikBrowserActivity target = this.target;
    // A second unbind throws, because the first one clears target. The listener is removed so the
    // view no longer references the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mRlTop = null;
    target.mLlContainer = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
