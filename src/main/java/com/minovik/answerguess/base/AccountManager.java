/*
 * Sends WeChat login and image-share requests and relays the outcome to the AccountView of the
 * most recent call. Both request methods store that caller and a login-or-share flag in shared
 * fields, send the request, then hand this manager to ViewHolder as its view. showError and
 * showAccount forward to the stored caller, and a login result also updates UserManager.
 */
package com.minovik.answerguess.base;

import android.graphics.Bitmap;

import com.elvishew.xlog.XLog;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.presenter.ViewHolder;
import com.minovik.answerguess.view.AccountView;
import com.minovik.answerguess.util.BitmapUtils;
import com.minovik.common.core.utils.AppUtils;
import com.minovik.common.core.utils.DeviceUtils;
import com.minovik.common.core.utils.toast.core.ToastFactory;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.umeng.analytics.MobclickAgent;

/**
 * 微信登录与分享操作类
 */
public class AccountManager implements AccountView {
    private AccountView callback;
    /**
     * Set true by login and false by shareImage; showAccount reads it to tell the two kinds of
     * result apart.
     */
    private boolean isLogin = true;

    private AccountManager() { }

    public static AccountManager getInstance() {
        return AccountManagerHolder.instance;
    }

    private boolean isWxInstalled() {
        if (!DeviceUtils.isAppInstalled("com.tencent.mm")) {
            ToastFactory.makeText("您还未安装微信客户端");
            if (callback != null) {
                callback.showError();
            }
            return false;
        }
        return true;
    }

    public void login(AccountView callback) {
        // Stored before the install check so that a missing-app error goes to this caller, not to
        // the previous one.
        this.callback = callback;
        this.isLogin = true;
        if (!isWxInstalled()) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope; the state string is returned with the auth response.
        req.scope = "snsapi_userinfo";
        req.state = "zhaocaimao_wx_login";
        AppUtils.getWxApi().sendReq(req);
        ViewHolder.getInstance().setView(this);
    }

    public void shareImage(Bitmap bitmap, AccountView callback) {
        this.callback = callback;
        this.isLogin = false;
        if (!isWxInstalled()) {
            return;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // An 80x80 filtered copy becomes the thumbnail, while the full bitmap is the shared image.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
        msg.thumbData = BitmapUtils.toByteArray(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Yields "text" plus the current milliseconds, for example "text1234", so each request
        // gets its own id; a null type would give the milliseconds alone.
        req.transaction = createTransaction("text");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        AppUtils.getWxApi().sendReq(req);
        ViewHolder.getInstance().setView(this);
    }

    private String createTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void showError() {
        XLog.d("AccountManager", "onWXSDKFailed(内部)");
        if (callback != null) {
            callback.showError();
        }
    }

    @Override
    public void showAccount(AccountResponse account) {
        // A login without an account is dropped, with no callback and no analytics.
        if (isLogin && (account == null)) {
            return;
        }
        XLog.d("onWXSDKSuccess(内部)");
        if (isLogin) {
            // Only logins reach UserManager, with registered true, which caches the user and posts
            // the update event.
            UserManager.getInstance().updateUserInfo(account.getUser(), true);
        }
        if (callback != null) {
            callback.showAccount(account);
        }
        AccountResponse.User user = account.getUser();
        if (user != null) {
            MobclickAgent.onProfileSignIn("wx", String.valueOf(user.getId()));
        }
    }

    private static class AccountManagerHolder {
        private static final AccountManager instance = new AccountManager();
    }
}
