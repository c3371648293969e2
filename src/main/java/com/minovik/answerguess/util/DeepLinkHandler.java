/*
 * Turns a deep link string into in-app navigation. Only links with the sslocal scheme are acted
 * on, and the return value tells the caller whether something was opened.
 */
package com.minovik.answerguess.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.minovik.answerguess.browser.MinovikBrowserActivity;
import com.minovik.answerguess.ui.activity.SettingActivity;
import com.minovik.answerguess.ui.activity.ShareActivity;

public class DeepLinkHandler {
    public static boolean handleDeepLink(Activity activity, String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return false;
        }
        //深度连接，其实就是一个url
        Uri uri = Uri.parse(deepLink);
        if(uri != null){
            String scheme = uri.getScheme();
            if("sslocal".equals(scheme)){
                String type = uri.getHost();
                if("home".equals(type)){
                    String page = uri.getQueryParameter("page");
                    if(!TextUtils.isEmpty(page)){
                        switch (page){
                            case "share":
                                Intent intent = new Intent(activity, ShareActivity.class);
                                // Shares opened from a deep link always start with invite channel
                                // 0.
                                intent.putExtra("invite_channel",0);
                                activity.startActivity(intent);
                                return true;
                            case "setting":
                                activity.startActivity(new Intent(activity, SettingActivity.class));
                                return true;
                        }
                    }
                }else if("web".equals(type)){
                    // getQueryParameter returns the decoded url. The common params are appended,
                    // and the result of MinovikBrowserActivity.open is returned as is.
                    String queryUrl = uri.getQueryParameter("url");
                    if(!TextUtils.isEmpty(queryUrl)) {
                        Log.d("LPF_TEST", "url is " + queryUrl);
                        return MinovikBrowserActivity.open(activity, WebParamsHelper.appendCommonParams(queryUrl));
                    }
                }
            }
        }
        return false;
    }
}
