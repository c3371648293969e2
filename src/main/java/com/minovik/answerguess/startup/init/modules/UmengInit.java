/*
 * Configures Umeng analytics, remote config and push, then one vendor push channel. Steps run in
 * this order: logging is turned off and page collection is set to automatic; remote config gets
 * auto-update, XML defaults, and a listener that activates each fetched config. After that,
 * UMConfigure.init runs with a channel that is never empty. Push registration follows, and its
 * callbacks only log. The ROM decides which vendor channel is added. Finally, in-app message debug
 * mode follows CommonConfig.debugMode.
 */
package com.minovik.answerguess.startup.init.modules;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.minovik.answerguess.R;
import com.minovik.answerguess.startup.init.AppInitializer;
import com.minovik.answerguess.config.AppKeys;
import com.minovik.common.core.utils.AppInfo;
import com.minovik.common.core.utils.AppUtils;
import com.minovik.common.core.utils.CommonConfig;
import com.minovik.common.core.utils.RomUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.inapp.InAppMessageManager;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class UmengInit extends AppInitializer {

    @Override
    public void onInit(Application application) {
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //云控
        UMRemoteConfig.getInstance()
                .setConfigSettings(new RemoteConfigSettings.Builder()
                        .setAutoUpdateModeEnabled(true).build());
        UMRemoteConfig.getInstance().setDefaults(R.xml.cloud_config_parms);
        UMRemoteConfig.getInstance().setOnNewConfigfecthed(new OnConfigStatusChangedListener() {
            @Override
            public void onFetchComplete() {
                // Each fetched config is activated as soon as its fetch completes;
                // onActiveComplete does nothing.
                UMRemoteConfig.getInstance().activeFetchConfig();
            }

            @Override
            public void onActiveComplete() {
            }
        });

        String channel=AppInfo.getInstance().getChannelName();
        // TextUtils.isEmpty is true for both null and "", so Umeng always receives a non-empty
        // channel.
        if (TextUtils.isEmpty(channel)){
            channel="walle_error";
        }

        UMConfigure.init(application, AppKeys.umengAppKey,channel, UMConfigure.DEVICE_TYPE_PHONE, AppKeys.umengSecret);
        System.out.println("channel is 2 " + AnalyticsConfig.getChannel(AppUtils.getAppContext()));
        // The registration callbacks only log the device token or the failure code; nothing else
        // depends on them here.
        PushAgent pushAgent = PushAgent.getInstance(application);
        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Log.i("UmengInitModule", "注册成功：deviceToken：-------->  " + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Log.e("UmengInitModule", "注册失败：-------->  " + "s:" + code + ",s1:" + message);
            }
        });
        //huawei消息通道设置
        if (RomUtils.isHuawei()) {
            Log.d("UmengInitModule", "init huawei push");
            HuaWeiRegister.register(application);
        } else if (RomUtils.isXiaomi()) {
            MiPushRegistar.register(AppUtils.getAppContext(), AppKeys.xiaomiAppId, AppKeys.xiaomiAppKey);
        } else if (RomUtils.isOppo()) {
            OppoRegister.register(AppUtils.getAppContext(), AppKeys.adSecret, AppKeys.adSecretKey);
        }

        InAppMessageManager.getInstance(AppUtils.getAppContext()).setInAppMsgDebugMode(CommonConfig.debugMode);

    }
}
