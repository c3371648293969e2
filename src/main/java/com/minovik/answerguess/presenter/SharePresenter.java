/*
 * Presenter that forwards a received data string, together with the current token, to the
 * invite-code submitter.
 */
package com.minovik.answerguess.presenter;

import com.minovik.answerguess.base.BasePresenter;
import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.util.InviteCodeHelper;
import com.minovik.answerguess.view.ShareView;

public class SharePresenter extends BasePresenter<ShareView> {

    public SharePresenter(ShareView view) {
        super(view);
    }
    
    /**
     * The payload is passed on as given; no decoding happens here.
     */
    public void handleMessage(String base64Data) {
        InviteCodeHelper.submitInviteCode(UserManager.getInstance().getToken(), base64Data, 0);
    }
}
