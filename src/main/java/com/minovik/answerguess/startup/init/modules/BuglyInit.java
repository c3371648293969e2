/*
 * Configures the Bugly upgrade dialog and the crash-report strategy, then starts Bugly with the
 * application context. Upgrade prompts are allowed on AppActivity, with a custom layout and custom
 * button texts and with APK details hidden. Crash uploads are tagged with the channel name.
 */
package com.minovik.answerguess.startup.init.modules;

import android.app.Application;

import com.minovik.answerguess.R;
import com.minovik.answerguess.startup.init.AppInitializer;
import com.minovik.answerguess.config.AppKeys;
import com.minovik.common.core.utils.AppInfo;
import com.minovik.common.core.utils.AppUtils;
import com.minovik.common.core.utils.DeviceUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.javascript.AppActivity;

public class BuglyInit extends AppInitializer {

    @Override
    public void onInit(Application application) {
        Beta.canShowUpgradeActs.add(AppActivity.class);
        Beta.canShowApkInfo = false;
        Beta.strUpgradeDialogCancelBtn = "稍后再更新";
        Beta.strUpgradeDialogContinueBtn = "立即更新";
        Beta.upgradeDialogLayoutId = R.layout.dialog_upgrade;

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(AppUtils.getAppContext());

        // The upload flag is true only when the current process is the main process, so other
        // processes of the app do not upload.
        strategy.setUploadProcess(DeviceUtils.isMainProcess(AppUtils.getAppContext()));
        strategy.setAppChannel(AppInfo.getInstance().getChannelName());

        Bugly.init(application.getApplicationContext(), AppKeys.pushAppKeyShort, false, strategy);
        // Passing false marks this device as not being a development device.
        Bugly.setIsDevelopmentDevice(application.getApplicationContext(), false);
    }

}
