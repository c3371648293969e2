/*
 * Creates the WeChat API object, registers the app id, shares the object through CommonConfig, and
 * registers the app again whenever WeChat broadcasts its refresh action.
 */
package com.minovik.answerguess.startup.init.modules;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.minovik.answerguess.startup.init.AppInitializer;
import com.minovik.answerguess.config.AppKeys;
import com.minovik.common.core.utils.CommonConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatInit extends AppInitializer {

    /**
     * Kept in a field so the broadcast receiver reuses the same instance that was registered at
     * startup.
     */
    private IWXAPI api;

    @Override
    public void onInit(Application application) {
        registerWeChat(application);
    }

    private void registerWeChat(Application application) {
        // The third argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(application, AppKeys.wxAppId, true);
        api.registerApp(AppKeys.wxAppId);
        CommonConfig.registerWxApi(api);

        // The receiver is registered on the application context and is not unregistered in this
        // code, so it stays active for the life of the process.
        application
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // 将该app注册到微信
                        api.registerApp(AppKeys.wxAppId);
                    }
                }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }
}
