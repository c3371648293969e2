/*
 * Settings and profile screen. initData fills the avatar and nickname from the cached current user
 * and requests a native express ad into the banner frame. It then starts two background loads
 * whose results arrive on the main thread: coin data shown as a balance, and user data that
 * supplies the invite code. The invite code is also stored in a field that the copy button reads
 * later. A single click handler routes each settings row to the in-app browser, the withdraw page,
 * a build-info dialog, a clipboard copy or logout.
 */
package com.minovik.answerguess.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.minovik.answerguess.R;
import com.minovik.answerguess.util.AnalyticsTracker;
import com.minovik.answerguess.base.BaseActivity;
import com.minovik.answerguess.base.BasePresenter;
import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.base.app.AppUrls;
import com.minovik.answerguess.browser.MinovikBrowserActivity;
import com.minovik.answerguess.cocos.CocosBridge;
import com.minovik.answerguess.config.AppKeys;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.model.response.UserDataResponse;
import com.minovik.answerguess.ui.dialog.CommonAlertDialog;
import com.minovik.answerguess.ui.view.AvatarTransformation;
import com.minovik.answerguess.utils.click.ActionGuard;
import com.minovik.business.reward.NativeExpressAdManager;
import com.minovik.business.reward.common.ExpressAdCallback;
import com.minovik.common.core.utils.AppInfo;
import com.minovik.common.core.utils.rx.AppSchedulers;
import com.minovik.common.core.utils.toast.core.ToastFactory;

import java.math.BigDecimal;

import me.jessyan.autosize.internal.CancelAdapt;

public class SettingActivity extends BaseActivity implements CancelAdapt {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_nick_name)
    TextView mTvNickName;
    @BindView(R.id.fl_banner_ad)
    FrameLayout mFlBannerAd;
    @BindView(R.id.rl_exciting_ad)
    RelativeLayout mRlExcitingAd;
    @BindView(R.id.bt_withdraw)
    Button btWithdraw;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_invite_code)
    TextView tvInviteCode;
    /**
     * Null until showInviteCode runs, so a copy before the user data arrives has no code to copy.
     */
    private String inviteCode;

    @Override
    public void initData() {
        super.initData();

        AccountResponse.User user = UserManager.getInstance().getCurrentUser();
        // Without a logged-in user the method stops here, so the ad, the button animation and both
        // network loads are all skipped.
        if (user == null) {
            return;
        }
        String avatar = user.getAvatar();
        // MemoryPolicy.NO_CACHE makes Picasso skip its memory cache, so a changed avatar is
        // fetched again instead of being served from memory; the placeholder shows until the image
        // loads.
        Picasso.with(this)
            .load(avatar)
            .placeholder(R.drawable.default_avatar)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .transform(new AvatarTransformation())
            .into(mIvAvatar);

        // An empty or null name leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(user.getName())) {
            mTvNickName.setText(user.getName());
        }

        // The ad callback reports clicks to AnalyticsTracker under the fixed network name PANGLE,
        // ignoring the adnName it receives; closing the ad does nothing.
        NativeExpressAdManager.getInstance().loadExpressAd(this, AppKeys.adSlotFeedId, mFlBannerAd, 328.0F, 184.0F, "card_dialog_clicked", new ExpressAdCallback() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked(String flexPositionId, String adnName) {

                AnalyticsTracker.getInstance().trackAd(flexPositionId, "PANGLE");

            }
        });
        // The ad is requested before this check, so when ads are hidden the load still runs and
        // only the container is removed from the layout.
        if (AppInfo.isAdHidden()) {
            mFlBannerAd.setVisibility(View.GONE);
        }

        ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.button_jump_anim);
        btWithdraw.startAnimation(scaleAnimation);
        // A failure in either load is only printed, and the balance or invite code then keeps its
        // layout text.
        UserManager.getInstance().getUserDataObservable(UserManager.getInstance().getToken())
            .subscribeOn(AppSchedulers.io)
            .observeOn(AppSchedulers.mainThread)
            .subscribe(data -> showBalance(data), Throwable::printStackTrace);

        UserManager.getInstance().getUserObservable(true)
            .subscribeOn(AppSchedulers.io)
            .observeOn(AppSchedulers.mainThread)
            .subscribe(accountUser -> showInviteCode(accountUser), Throwable::printStackTrace);
    }

    private void showBalance(UserDataResponse.UserData data) throws Exception {
        if (data != null) {
            // Coins are converted at 10000 per yuan and rounded half up to two places: 123456
            // coins gives 12.3456, shown as 12.35元, and 49 coins gives 0.0049, shown as 0.00元.
            BigDecimal balance = new BigDecimal(data.getCoin());
            BigDecimal money = balance.divide(new BigDecimal(10000), 2, BigDecimal.ROUND_HALF_UP);
            Log.d("DEV_TEST", money.toPlainString() + "元");
            tvBalance.setText(money.toPlainString() + "元");
        }

    }

    private void showInviteCode(AccountResponse.User accountUser) throws Exception {
        if (accountUser != null) {
            inviteCode = accountUser.getInviteCode();
            tvInviteCode.setText("邀请码:" + inviteCode);
        }

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @OnClick({R.id.iv_back, R.id.rl_about_us, R.id.rl_agreement, R.id.rl_privacy, R.id.tv_copy_invite_code, R.id.bt_withdraw, R.id.iv_avatar, R.id.rl_help, R.id.rl_online_help, R.id.rl_invite, R.id.rl_logout})
    public void onViewClicked(View view) {

        // The help and invite rows are bound to this handler but have no case here, so they fall
        // into default and do nothing.
        switch (view.getId()) {
            case R.id.bt_withdraw:
                CocosBridge.goToWithdrawPage();
                break;
            case R.id.rl_online_help:
                MinovikBrowserActivity.open(SettingActivity.this, AppUrls.commentPage, false);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_avatar:
                ActionGuard.runGuarded(()->showAppInfoDialog());
                break;
            case R.id.rl_about_us:
                MinovikBrowserActivity.open(SettingActivity.this, AppUrls.aboutPage);
                break;
            case R.id.rl_agreement:
                MinovikBrowserActivity.open(SettingActivity.this, AppUrls.eulaPage);
                break;
            case R.id.rl_privacy:
                MinovikBrowserActivity.open(SettingActivity.this, AppUrls.privacyPage);
                break;
            case R.id.tv_copy_invite_code:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the field filled by showInviteCode, not the text of tvInviteCode, so the
                // clipboard gets the bare code without the label prefix.
                ClipData clipData = ClipData.newPlainText("Label", inviteCode);
                cm.setPrimaryClip(clipData);
                // 复制成功提示
                ToastFactory.makeText("邀请码已复制到剪贴板");
                break;
            case R.id.rl_logout:

                // Logout clears the user first. NEW_TASK plus CLEAR_TASK then start LoginActivity
                // as the only activity in a fresh task, so Back cannot reach this screen or any
                // earlier one.
                UserManager.getInstance().logout();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

                break;
            default:
                break;
        }
    }

    private void showAppInfoDialog() {
        StringBuilder builder = new StringBuilder();
        // The message has four lines: the channel name, then the fixed values 1, 1.0 and release,
        // each ending in a newline.
        builder.append(AppInfo.getInstance().getChannelName()).append("\n");
        builder.append(1).append("\n");
        builder.append("1.0").append("\n");
        builder.append("release").append("\n");
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(SettingActivity.this)
            .disableOkOnDismiss()
            .setTitle("安装包信息")
            .setMessage(builder.toString())
            .setOkListener(() -> copyToClipboard(builder)).build();
        // Not cancelable, so Back and outside touches do not close the dialog; its OK button
        // copies the same text the dialog shows.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Used by the build-info dialog's OK button; writes the builder's text as plain clip data and
     * confirms with a toast.
     */
    private void copyToClipboard(StringBuilder builder) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", builder.toString());
        cm.setPrimaryClip(clipData);
        //复制成功提示
        ToastFactory.makeText("已复制到剪贴板");
    }
}
