/*
 * Binds the share screen's views into a ShareActivity and sends taps on its share and cancel
 * buttons to the activity's onViewClicked; unbind undoes both. The constructor must run once the
 * activity's layout holds every listed id, because each lookup is required and throws when a view
 * is missing or has another type. The two clicked views are kept in fields only so unbind can
 * detach their listeners. The target field doubles as the bound flag: once unbind nulls it, a
 * second unbind throws IllegalStateException.
 */
package com.minovik.answerguess.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minovik.answerguess.R;

public class ShareActivity_ViewBinding implements Unbinder {
    private ShareActivity target;

    private View viewShare;
    private View viewCancel;

    /**
     * Both buttons share one handler, so ShareActivity.onViewClicked must tell them apart by the
     * id of the view it is given. DebouncingOnClickListener filters out rapid repeat taps before
     * they reach the activity.
     */
    public ShareActivity_ViewBinding(final ShareActivity target, View source) {
        this.target = target;

        View view;
        target.tvInviteCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvInviteCode'", TextView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUserName'", TextView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
        target.cvPageContent = Utils.findRequiredViewAsType(source, R.id.cv_share_page_content, "field 'cvPageContent'", CardView.class);
        view = Utils.findRequiredView(source, R.id.bt_share, "method 'onViewClicked'");
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_cancel, "method 'onViewClicked'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ShareActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvInviteCode = null;
        target.tvUserName = null;
        target.ivAvatar = null;
        target.ivQrcode = null;
        target.cvPageContent = null;

        viewShare.setOnClickListener(null);
        viewShare = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
