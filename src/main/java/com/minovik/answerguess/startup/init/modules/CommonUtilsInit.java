/*
 * Sets up CommonConfig in onAttach with fixed release-mode flags, then initializes it again with
 * the application context in onInit.
 */
package com.minovik.answerguess.startup.init.modules;

import android.app.Application;
import android.content.Context;

import com.minovik.answerguess.startup.init.AppInitializer;
import com.minovik.common.core.utils.CommonConfig;

public class CommonUtilsInit extends AppInitializer {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // At attach time only the base context is available, so onInit repeats the init with the
        // application context.
        CommonConfig.init(context);
        // UmengInit later reads CommonConfig.debugMode to set in-app message debug mode.
        CommonConfig.setDebugMode(false);
        CommonConfig.setBuildType("release");
        CommonConfig.setBranch("master");

    }

    @Override
    public void onInit(Application application) {
        super.onInit(application);
        CommonConfig.init(application.getApplicationContext());
    }
}
