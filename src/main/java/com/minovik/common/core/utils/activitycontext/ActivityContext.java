package com.minovik.common.core.utils.activitycontext;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.minovik.answerguess.events.OnAppBackgroundEvent;
import com.minovik.answerguess.events.OnAppForegroundEvent;
import com.minovik.common.core.utils.Prefs;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity on top (the last one resumed) and the app going to the foreground or
 * background. The time of the last move to the background is kept under "latest_back_time_key"
 * for the warm-start splash.
 */
public class ActivityContext implements Application.ActivityLifecycleCallbacks, LifecycleEventObserver {

    private WeakReference<Activity> current = new WeakReference<>(null);

    private static final class Holder {
        private static final ActivityContext INSTANCE = new ActivityContext();
    }

    public static ActivityContext getInstance() {
        return Holder.INSTANCE;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            EventBus.getDefault().post(new OnAppForegroundEvent());
        } else if (event == Lifecycle.Event.ON_STOP) {
            Prefs.put("latest_back_time_key", System.currentTimeMillis());
            EventBus.getDefault().post(new OnAppBackgroundEvent());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
