/*
 * Sets up the application process in two stages. attachBaseContext installs multidex, lifts
 * hidden-API restrictions on releases after Android 9, registers the startup initializers and
 * hands the base context to StartupManager. onCreate then asks the same manager to initialize with
 * the application.
 */
package com.minovik.answerguess.base.app;

import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.minovik.answerguess.startup.init.StartupManager;
import com.minovik.answerguess.startup.init.modules.ActivityContextInit;
import com.minovik.answerguess.startup.init.modules.BuglyInit;
import com.minovik.answerguess.startup.init.modules.BusinessInit;
import com.minovik.answerguess.startup.init.modules.CommonUtilsInit;
import com.minovik.answerguess.startup.init.modules.LitePalInit;
import com.minovik.answerguess.startup.init.modules.RxErrorHandlerInit;
import com.minovik.answerguess.startup.init.modules.UmengInit;
import com.minovik.answerguess.startup.init.modules.WeChatInit;
import com.minovik.answerguess.startup.init.modules.XlogInit;

import me.weishu.reflection.Reflection;

public class MinovikApp extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        // Reflection.unseal runs only when isPieReleaseOrLower is false, that is, on newer
        // releases or on a P preview build.
        if (!isPieReleaseOrLower()) {
            Reflection.unseal(base);
        }
        // The initializer list must be complete before attachContext, and onCreate's
        // initApplication uses the same singleton instance.
        StartupManager startupManager = StartupManager.getInstance();
        startupManager.addInitializer(new CommonUtilsInit());
        startupManager.addInitializer(new XlogInit());
        startupManager.addInitializer(new RxErrorHandlerInit());
        startupManager.addInitializer(new WeChatInit());
        startupManager.addInitializer(new BuglyInit());
        startupManager.addInitializer(new UmengInit());
        startupManager.addInitializer(new LitePalInit());
        startupManager.addInitializer(new BusinessInit());
        startupManager.addInitializer(new ActivityContextInit());
        startupManager.attachContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StartupManager.getInstance().initApplication(this);
    }

    /**
     * True for API levels below 28, and for 28 itself only on a final release where
     * PREVIEW_SDK_INT is 0. A device reporting 28 with preview 1 gets false.
     */
    private static boolean isPieReleaseOrLower() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && Build.VERSION.PREVIEW_SDK_INT == 0) || Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }
}
