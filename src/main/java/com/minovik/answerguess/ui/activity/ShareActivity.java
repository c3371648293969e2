/*
 * Invite-sharing screen. initData reads the invite channel from the intent and subscribes to the
 * current user. When the user arrives, showUserInfo fills in the avatar, invite code and greeting
 * and draws a QR code whose link carries the code and channel. The share button snapshots the card
 * view as a bitmap and hands it to AccountManager.shareImage, whose AccountView callback reports
 * the result by toast.
 */
package com.minovik.answerguess.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.minovik.answerguess.R;
import com.minovik.answerguess.base.AccountManager;
import com.minovik.answerguess.base.BaseActivity;
import com.minovik.answerguess.base.BasePresenter;
import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.presenter.MainPresenter;
import com.minovik.answerguess.view.AccountView;
import com.minovik.answerguess.view.MainView;
import com.minovik.answerguess.ui.view.AvatarTransformation;
import com.minovik.answerguess.qrcode.QrCodeGenerator;
import com.minovik.common.core.utils.rx.AppSchedulers;
import com.minovik.common.core.utils.toast.core.ToastFactory;

public class ShareActivity extends BaseActivity implements MainView {
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.tv_username)
    TextView tvUserName;
    @BindView(R.id.tv_invite_code)
    TextView tvInviteCode;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.cv_share_page_content)
    CardView cvPageContent;
    private Bitmap cardBitmap;

    @Override
    protected BasePresenter createPresenter() {
        // createMainPresenter is protected, so a subclass can override it to supply a different
        // MainPresenter while this method stays unchanged.
        return createMainPresenter();
    }

    protected MainPresenter createMainPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initData() {

        // A missing extra defaults to channel 0, which then appears as invite_channel=0 in the QR
        // link.
        int inviteChannel = getIntent().getIntExtra("invite_channel", 0);
        UserManager.getInstance().getUserObservable(true)
                .subscribeOn(AppSchedulers.io)
                .observeOn(AppSchedulers.mainThread).subscribe(user -> showUserInfo(inviteChannel, user));
    }

    private void showUserInfo(int inviteChannel, AccountResponse.User user) throws Exception {

        if (user != null) {
            Picasso.with(this)
                    .load(user.getAvatar())
                    .transform(new AvatarTransformation())
                    .into(ivAvatar);
            String inviteCode = user.getInviteCode();
            // Appending an empty string turns a null code into the text null instead of failing.
            tvInviteCode.setText(inviteCode + "");
            tvUserName.setText("Hi，我是" + user.getName() + "\n送你一个饭店\n每天坐着收钱吧~");

            // The QR content is built from the invite code and channel; for example, code ABC and
            // channel 2 end the link with code=ABC&invite_channel=2. The bitmap is 800 by 800,
            // black on white, and the other arguments go straight to QrCodeGenerator.
            Bitmap qrBitmap = QrCodeGenerator.createQrBitmap("http://share-app.example/master/?app=restaurant&code=" + inviteCode + "&invite_channel=" + inviteChannel, 800, 800, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
            ivQrcode.setImageBitmap(qrBitmap);
        }

    }

    @OnClick({R.id.bt_share, R.id.bt_cancel})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.bt_cancel:
                finish();
                break;
            case R.id.bt_share:
                // The drawing cache captures the card as it is currently drawn, so sharing before
                // the user data or avatar has loaded shares an incomplete card.
                cvPageContent.buildDrawingCache();
                cardBitmap = cvPageContent.getDrawingCache();

                AccountManager.getInstance().shareImage(cardBitmap, new AccountView() {
                    @Override
                    public void showError() {
                        ToastFactory.makeError("分享失败");
                    }

                    @Override
                    public void showAccount(AccountResponse response) {
                        ToastFactory.makeSuccess("分享成功");

                    }
                });
                break;
            default:
                break;

        }
    }
}
