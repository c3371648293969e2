// Stand-in for the ParallaxBackLayout library's helper (com.github.anzewei.parallaxbacklayout.c_2,
// name kept as the callers use it). a() is the lifecycle callback that tracks the activity stack;
// a(Activity, boolean) wraps an activity's decor content in a ParallaxBackLayout.
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class c_2 implements Application.ActivityLifecycleCallbacks {

    private static final c_2 instance = new c_2();

    /** Created activities, oldest first. */
    private final List<WeakReference<Activity>> stack = new ArrayList<>();

    private c_2() {
    }

    public static c_2 a() {
        return instance;
    }

    /**
     * Returns the swipe-back layout of the activity, creating it on the first call: the decor
     * view's content child moves into the layout and the layout takes its place in the decor.
     * Call from onCreate before setContentView. enabled turns the swipe gesture on or off.
     */
    public static ParallaxBackLayout a(Activity activity, boolean enabled) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof ParallaxBackLayout) {
                return (ParallaxBackLayout) child;
            }
        }
        ParallaxBackLayout layout = new ParallaxBackLayout(activity, enabled);
        View content = decor.getChildAt(0);
        if (content != null) {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            decor.removeView(content);
            if (params != null) {
                layout.addView(content, params);
            } else {
                layout.addView(content);
            }
        }
        decor.addView(layout, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /** The activity created just before the given one and still alive, or null. */
    public synchronized Activity getActivityBelow(Activity activity) {
        Activity below = null;
        for (WeakReference<Activity> ref : stack) {
            Activity a = ref.get();
            if (a == activity) {
                return below;
            }
            if (a != null && !a.isFinishing()) {
                below = a;
            }
        }
        return null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        prune(null);
        stack.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
    public synchronized void onActivityDestroyed(Activity activity) {
        prune(activity);
    }

    /** Drops cleared references and the given activity. */
    private void prune(Activity removed) {
        Iterator<WeakReference<Activity>> it = stack.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == removed) {
                it.remove();
            }
        }
    }
}
