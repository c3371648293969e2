/*
 * Presenter that sends the stored token and a login code to the API and reports the result to an
 * AccountView. The request runs on the io scheduler and its callbacks run on the main thread. The
 * view is null-checked before each callback.
 */
package com.minovik.answerguess.presenter;

import com.minovik.answerguess.base.BasePresenter;
import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.base.api.ResultSubscriber;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.view.AccountView;
import com.minovik.common.core.utils.rx.AppSchedulers;

public class AccountPresenter extends BasePresenter<AccountView> {

    public AccountPresenter(AccountView view) {
        super(view);
    }

    /**
     * Sends the stored access token together with the WeChat login code passed in.
     */
    public void loadAccount(String code) {

        // The token is read once, at call time, so a later token change does not affect this
        // request.
        String accessToken = UserManager.getInstance().getToken();

        // The subscription is handed to addDisposable instead of being dropped.
        addDisposable(apiService
                .wxLogin(accessToken, code)
                .subscribeOn(AppSchedulers.io)
                .observeOn(AppSchedulers.mainThread)
                .subscribeWith(new ResultSubscriber<AccountResponse>() {

                    @Override
                    protected void onSuccess(AccountResponse accountResponse) {

                        if (view != null) {
                            view.showAccount(accountResponse);
                        }
                    }

                    @Override
                    protected void onThrowable(Throwable e) {
                        // The base error handling runs first, and only then is the view told to
                        // show an error.
                        super.onThrowable(e);

                        if (view != null) {
                            view.showError();
                        }
                    }
                }));
    }

}
