/*
 * Initializes the ad helper, then hands its ad manager to NativeExpressAdManager.
 */
package com.minovik.answerguess.startup.init.modules;

import android.app.Application;

import com.minovik.answerguess.base.app.ad.TTAdHelper;
import com.minovik.answerguess.startup.init.AppInitializer;
import com.minovik.business.reward.NativeExpressAdManager;

/**
 * 业务实例初始化
 */

public class BusinessInit extends AppInitializer {
    @Override
    public void onInit(Application application) {
        TTAdHelper.init(application.getApplicationContext());
        // This runs after TTAdHelper.init, so the manager passed in comes from the helper that was
        // set up just above.
        NativeExpressAdManager.getInstance().init(application, TTAdHelper.getAdManager());
    }
}
