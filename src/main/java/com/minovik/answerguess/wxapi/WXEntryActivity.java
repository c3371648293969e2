package com.minovik.answerguess.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.presenter.AccountPresenter;
import com.minovik.answerguess.presenter.ViewHolder;
import com.minovik.answerguess.view.AccountView;
import com.minovik.common.core.utils.AppUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat delivers its login or share answer here. A login code goes to the server through
 * AccountPresenter; a share answer or an error goes straight to the waiting view.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.getWxApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        AccountView view = ViewHolder.getInstance().getView();
        if (view == null) {
            return;
        }
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            view.showError();
        } else if (resp instanceof SendAuth.Resp) {
            new AccountPresenter(view).loadAccount(((SendAuth.Resp) resp).code);
        } else {
            view.showAccount(new AccountResponse());
        }
    }
}
