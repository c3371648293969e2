/*
 * Static helpers that open app screens or token-bearing browser pages, and report the current
 * user's token and avatar URL. Screen jumps start an activity from the activity ActivityContext
 * reports as current. Browser jumps first fetch a token on the io scheduler, then build the URL
 * and open it on the main thread.
 */
package com.minovik.answerguess.cocos;

import android.content.Context;
import android.content.Intent;

import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.base.app.AppUrls;
import com.minovik.answerguess.browser.MinovikBrowserActivity;
import com.minovik.answerguess.ui.activity.SettingActivity;
import com.minovik.answerguess.ui.activity.ShareActivity;
import com.minovik.common.core.utils.rx.AppSchedulers;
import com.minovik.common.core.utils.activitycontext.ActivityContext;

public class CocosBridge {

    public static void goToSettingPage() {
        goToTargetPage(SettingActivity.class);
    }


    public static void goToSharePage() {
        goToTargetPage(ShareActivity.class);
    }

    public static void goToWithdrawPage() {
        goToBrowserPage(AppUrls.withdrawPage, "");
    }

    public static void goToWithdrawInvitationPage() {
        goToBrowserPage(AppUrls.withdrawInvitationPage, "");
    }

    public static void goToInviteProfitsPage() {
        goToBrowserPage(AppUrls.inviteProfitsPage, "");
    }

    public static void goToInviteListPage(int target) {
        goToBrowserPage(AppUrls.inviteListPage, "&target=" + target);
    }

    /**
     * base must not already hold a query string, because a ? is added after it, and suffix must be
     * empty or start with &.
     */
    private static void goToBrowserPage(String base, String suffix) {
        UserManager.getInstance().getTokenObservable(true)
                .observeOn(AppSchedulers.mainThread)
                .subscribeOn(AppSchedulers.io)
                .subscribe(token -> {
                    // Example: goToInviteListPage(2) with token T yields
                    // base?token=T&access_token=default&target=2.
                    String url = base + "?token=" + token + "&access_token=default" + suffix;
                    MinovikBrowserActivity.open(ActivityContext.getInstance().getCurrentActivity(), url, false);
                });
    }

    public static String getUserToken() {
        return UserManager.getInstance().getToken();
    }

    /**
     * Returns an empty string rather than null when there is no current user.
     */
    public static String getUserAvatarUrl() {
        return UserManager.getInstance().getCurrentUser() != null ? UserManager.getInstance().getCurrentUser().getAvatar() : "";
    }

    private static void goToTargetPage(Class<?> targetClass) {

        // The current activity is the launching context, so an activity must be in front when this
        // is called.
        Context context = ActivityContext.getInstance().getCurrentActivity();

        Intent intent = new Intent(context, targetClass);
        context.startActivity(intent);
    }

}
