/*
 * Reads an invite code placed on the clipboard and submits it for the logged-in user.
 * checkClipboardInvite loads the user on the io scheduler. handleClipboardInvite then reads and
 * decodes the clipboard on the main thread, and submitInviteCode sends the code with retries and
 * records success in Prefs. Any exception thrown while handling reaches the subscriber's
 * printStackTrace.
 */
package com.minovik.answerguess.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.elvishew.xlog.XLog;
import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.base.api.ApiClient;
import com.minovik.answerguess.base.api.ResultSubscriber;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.net.RetryFunction;
import com.minovik.common.core.utils.Prefs;
import com.minovik.common.core.utils.activitycontext.ActivityContext;
import com.minovik.common.core.utils.rx.AppSchedulers;

import org.json.JSONObject;

public class InviteCodeHelper {
    public static void checkClipboardInvite() {
        //获取当前登录用户
        UserManager.getInstance()
                .getUserObservable(true)
                .subscribeOn(AppSchedulers.io)
                .observeOn(AppSchedulers.mainThread)
                .subscribe(user -> {
                    handleClipboardInvite(user);
                }, Throwable::printStackTrace);
    }

    /**
     * Every check fails quietly: with no user, an empty token, no current activity, an empty
     * clipboard or no text on the first item, the method returns without submitting.
     */
    private static void handleClipboardInvite(AccountResponse.User user) throws Exception {
        if(user != null){
            String token = user.getToken();

            if(!TextUtils.isEmpty(token)){
                if(ActivityContext.getInstance().getCurrentActivity() != null){
                    ClipboardManager clipboard = (ClipboardManager) ActivityContext.getInstance().getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = clipboard.getPrimaryClip();
                    if(clipData != null){
                        if(clipData.getItemCount() > 0){
                            ClipData.Item item = clipData.getItemAt(0);
                            if(item != null && item.getText() != null){
                                String txt = item.getText().toString();
                                //Base64解码
                                String clipboardData;
                                // Clipboard text that is not valid Base64 is ignored. Decoded
                                // bytes become a String in the platform default charset.
                                try {
                                    clipboardData = new String(Base64.decode(txt, Base64.DEFAULT));
                                } catch (IllegalArgumentException e) {
                                    // 剪贴板内容不是Base64
                                    return;
                                }
                                Log.d("LPF_DECODE", clipboardData);
                                // The decoded text is expected as ## + JSON + ##. For example,
                                // ##{"code":"AB12","invite_channel":2}## yields JSON with code
                                // AB12 and channel 2. Text without both markers is ignored.
                                if(clipboardData.startsWith("##") && clipboardData.endsWith("##")){
                                    //获取##中的字符串
                                    String json = clipboardData.substring(2, clipboardData.length() - 2);
                                    JSONObject inviteJson = new JSONObject(json);
                                    // code is required, so a missing key throws JSONException up
                                    // to the subscriber; a missing invite_channel falls back to 0.
                                    String inviteCode = inviteJson.getString("code");
                                    int inviteChannel = inviteJson.optInt("invite_channel", 0);

                                    submitInviteCode(token, inviteCode, inviteChannel);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Retries the request up to twice, one second apart, using the RetryFunction defaults.
     */
    public static void submitInviteCode(String token, String inviteCode, int inviteChannel) {
        ApiClient.getInstance()
                .getService()
                .submitInviteCode(token, inviteCode, inviteChannel)
                .retryWhen(new RetryFunction("填写邀请码请求"))
                .subscribeOn(AppSchedulers.io)
                .observeOn(AppSchedulers.mainThread)
                .subscribeWith(new ResultSubscriber<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        if (result != null) {
                            XLog.i("填写邀请码请求成功");
                            XLog.d(result);
                            // The flag is saved only when the success result is non-null.
                            Prefs.put("is_invite_code_submitted", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both error callbacks only delegate to the handling in ResultSubscriber.
                        super.onError(e);
                    }

                    @Override
                    protected void onThrowable(Throwable t) {
                        super.onThrowable(t);
                    }
                });
    }
}
