/*
 * Hooks the shared ActivityContext instance into both the process lifecycle and the per-activity
 * callbacks when the application initializes.
 */
package com.minovik.answerguess.startup.init.modules;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.minovik.common.core.utils.activitycontext.ActivityContext;
import com.minovik.answerguess.startup.init.AppInitializer;

/**
 * 监听各个Activity的生命周期
 */
public class ActivityContextInit extends AppInitializer {

    @Override
    public void onInit(final Application application) {
        // The same singleton is registered twice: once as a process lifecycle observer and once
        // for each activity's callbacks.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(ActivityContext.getInstance());
        application.registerActivityLifecycleCallbacks(ActivityContext.getInstance());
    }

}
