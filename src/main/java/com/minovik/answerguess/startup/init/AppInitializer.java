package com.minovik.answerguess.startup.init;

import android.app.Application;
import android.content.Context;

import com.minovik.answerguess.events.LaunchFinishEvent;

/**
 * One start-up module; StartupManager calls each hook in the order the modules were added.
 */
public abstract class AppInitializer {

    public void onAttach(Context context) {
    }

    public void onInit(Application application) {
    }

    public void onBackground() {
    }

    public void onForeground() {
    }

    public void onLaunchFinish(LaunchFinishEvent event) {
    }
}
