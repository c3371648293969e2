/*
 * Shows a login dialog. Its login button closes the dialog and starts a login through
 * AccountManager, while the agreement and privacy texts open their pages in
 * MinovikBrowserActivity. The views and the single click handler are wired by
 * LoginDialog_ViewBinding, so the ids in @OnClick must match the ones bound there.
 */
package com.minovik.answerguess.ui.dialog;

import android.content.Context;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.minovik.answerguess.R;
import com.minovik.answerguess.base.AccountManager;
import com.minovik.answerguess.base.BaseDialog;
import com.minovik.answerguess.base.BasePresenter;
import com.minovik.answerguess.base.app.AppUrls;
import com.minovik.answerguess.browser.MinovikBrowserActivity;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.view.AccountView;

public class LoginDialog extends BaseDialog {


    @BindView(R.id.tv_eula)
    TextView mTvEula;
    @BindView(R.id.tv_privacy)
    TextView mTvPrivacy;


    protected LoginDialog(Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_login;
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    public void initView() {

    }


    @BindView(R.id.login_bt)
    Button btLogin;

    /**
     * One handler serves three ids and branches on the view id. The dialog is dismissed before the
     * login starts. The AccountView passed in does nothing in either callback, so this dialog
     * shows neither a result nor an error.
     */
    @OnClick({R.id.login_bt, R.id.tv_eula, R.id.tv_privacy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_bt:
                dismiss();
                AccountView accountView = new AccountView() {
                    @Override
                    public void showAccount(AccountResponse accountResponse) {

                    }

                    @Override
                    public void showError() {

                    }
                };
                AccountManager.getInstance().login(accountView);
                break;
            case R.id.tv_privacy:
                // The browser page needs an Activity to start from. With any other context, such
                // as an application context, the tap does nothing.
                if (context instanceof Activity) {
                    MinovikBrowserActivity.open((Activity) context, AppUrls.privacyPage);
                }
                break;
            case R.id.tv_eula:
                if (context instanceof Activity) {
                    MinovikBrowserActivity.open((Activity) context, AppUrls.eulaPage);
                }
                break;
        }
    }
}
