/*
 * Binds the image, the tips text and the confirm text into a NetworkErrorDialog, and forwards
 * confirm taps through a debouncing listener to onViewClicked. Only the confirm view is kept in a
 * field, because it is the only one whose listener unbind must clear. target is nulled first, so a
 * repeated unbind throws IllegalStateException.
 */
package com.minovik.answerguess.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minovik.answerguess.R;

public class NetworkErrorDialog_ViewBinding implements Unbinder {
    private NetworkErrorDialog target;

    private View viewConfirm;

    public NetworkErrorDialog_ViewBinding(final NetworkErrorDialog target, View source) {
        this.target = target;

        View view;
        target.mIvRedMan = Utils.findRequiredViewAsType(source, R.id.iv_red_man, "field 'mIvRedMan'", ImageView.class);
        target.mBtnTips = Utils.findRequiredViewAsType(source, R.id.btn_tips, "field 'mBtnTips'", TextView.class);
        // Looked up as a plain View and then cast, because the same view serves both as the bound
        // field and as the click source.
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onViewClicked'");
        target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        NetworkErrorDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvRedMan = null;
        target.mBtnTips = null;
        target.mTvConfirm = null;

        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
    }
}
