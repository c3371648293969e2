/*
 * Passes the application context to a setup call in the LitePal package and registers an activity
 * lifecycle callbacks object from the parallaxbacklayout package.
 */
package com.minovik.answerguess.startup.init.modules;

import android.app.Application;

import com.minovik.answerguess.startup.init.AppInitializer;

public class LitePalInit extends AppInitializer {

    @Override
    public void onInit(Application application) {
        org.litepal.a_2.a(application.getApplicationContext());
        application.registerActivityLifecycleCallbacks(com.github.anzewei.parallaxbacklayout.c_2.a());
    }

}
