/*
 * Keeps one process-wide, ordered set of AppInitializer modules and passes each startup and
 * lifecycle signal to every one of them. Callers add initializers first, then call attachContext
 * and initApplication. Background, foreground and launch-finish events arrive through the default
 * EventBus, which the singleton subscribes to when it is built, and are handled on the main
 * thread. Each dispatch walks the set in insertion order, so modules always run in the order they
 * were added.
 */
package com.minovik.answerguess.startup.init;

import android.app.Application;
import android.content.Context;

import com.minovik.answerguess.events.LaunchFinishEvent;
import com.minovik.answerguess.events.OnAppBackgroundEvent;
import com.minovik.answerguess.events.OnAppForegroundEvent;

import java.util.LinkedHashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartupManager {

    /**
     * A LinkedHashSet ignores a second add of an equal initializer and keeps insertion order for
     * every dispatch loop below.
     */
    private final LinkedHashSet<AppInitializer> initializers;

    private StartupManager() {
        // The guard stops EventBus from rejecting a second registration of the same subscriber
        // object.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initializers = new LinkedHashSet<>();
    }

    public static StartupManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * INSTANCE is created on the first getInstance call, and JVM class initialization makes that
     * happen only once across threads.
     */
    private static class SingletonHolder {
        private static final StartupManager INSTANCE = new StartupManager();
    }


    /**
     * Add initializers before attachContext and initApplication; one added later misses the calls
     * that have already been dispatched.
     */
    public void addInitializer(AppInitializer initializer) {
        initializers.add(initializer);
    }

    public void attachContext(Context context) {
        for (AppInitializer initializer : initializers) {
            initializer.onAttach(context);
        }
    }

    public void initApplication(Application application) {
        for (AppInitializer initializer : initializers) {
            initializer.onInit(application);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnAppBackgroundEvent event) {
        for (AppInitializer initializer : initializers) {
            initializer.onBackground();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnAppForegroundEvent event) {
        for (AppInitializer initializer : initializers) {
            initializer.onForeground();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LaunchFinishEvent event) {
        for (AppInitializer initializer : initializers) {
            initializer.onLaunchFinish(event);
        }
    }
}
