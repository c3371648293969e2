/*
 * Login screen that allows sign-in only once an agreement checkbox is ticked. initData starts a
 * scale animation on the login button. The single click handler opens the privacy or
 * user-agreement page in the in-app browser, or, when the box is checked, hands an AccountView
 * callback to AccountManager.login. On success the callback marks the user as a WeChat login in
 * UserManager, launches AppActivity with an enter_from extra and finishes this screen; on failure
 * it only shows an error toast.
 */
package com.minovik.answerguess.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.minovik.answerguess.R;
import com.minovik.answerguess.base.AccountManager;
import com.minovik.answerguess.base.BaseActivity;
import com.minovik.answerguess.base.BasePresenter;
import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.base.app.AppUrls;
import com.minovik.answerguess.browser.MinovikBrowserActivity;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.view.AccountView;
import com.minovik.common.core.utils.toast.core.ToastFactory;

import org.cocos2dx.javascript.AppActivity;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.rb_user_agreement_click)
    CheckBox mUserAgreementCheckBox;

    @BindView(R.id.bt_login)
    Button btLogin;

    @Override
    protected boolean isTranslucentStatusBar() {
        return true;
    }

    @Override
    public void initData() {
        super.initData();
        // The cast requires button_jump_anim to inflate to a ScaleAnimation; any other animation
        // type would throw ClassCastException here.
        ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.button_jump_anim);
        btLogin.startAnimation(scaleAnimation);
    }

    @OnClick({R.id.bt_login, R.id.tv_privacy_agreement, R.id.tv_user_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_privacy_agreement:
                MinovikBrowserActivity.open(LoginActivity.this, AppUrls.privacyPage);
                break;
            case R.id.tv_user_agreement:
                MinovikBrowserActivity.open(LoginActivity.this, AppUrls.eulaPage);
                break;
            case R.id.bt_login:
                // An unchecked agreement box blocks login entirely: only a reminder toast is shown
                // and no request is made.
                if (mUserAgreementCheckBox.isChecked()) {
                    AccountView accountView = new AccountView() {
                        @Override
                        public void showError() {
                            ToastFactory.makeError("登录失败");
                        }

                        @Override
                        public void showAccount(AccountResponse response) {
                            UserManager.getInstance().setWechatLogin();
                            Intent intent = new Intent(LoginActivity.this, AppActivity.class);
                            intent.putExtra("enter_from","splash");
                            startActivity(intent);
                            // finish removes the login screen from the back stack, so Back from
                            // AppActivity does not return here.
                            finish();
                            ToastFactory.makeError("登录成功");
                        }
                    };
                    AccountManager.getInstance().login(accountView);
                } else {
                    ToastFactory.makeText("请阅读并勾选《用户协议》和《隐私协议》");
                }
                break;
            default:
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is supplied; this screen talks to AccountManager directly.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }
}
