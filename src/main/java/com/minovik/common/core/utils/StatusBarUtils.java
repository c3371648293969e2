package com.minovik.common.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.minovik.common.core.utils.activitycontext.ActivityContext;
import com.minovik.common.core.utils.toast.FragmentFilter;

/**
 * Window helpers: the status bar, and where a toast can be drawn in the current activity.
 */
public class StatusBarUtils {

    public static void setLightStatusBar(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * The current activity, or the application context when no activity is there.
     */
    public static Context getCurrentActivity() {
        Activity activity = ActivityContext.getInstance().getCurrentActivity();
        return activity != null ? activity : AppUtils.getAppContext();
    }

    public static void addToWindow(Activity activity, View view, int flags) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, flags, PixelFormat.TRANSLUCENT);
        activity.getWindowManager().addView(view, lp);
    }

    public static boolean removeFromWindow(Activity activity, View view) {
        try {
            activity.getWindowManager().removeViewImmediate(view);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * A showing dialog fragment of the current activity that the filter accepts (any, without a
     * filter), or null.
     */
    public static DialogFragment findDialogFragment(FragmentFilter filter) {
        Activity activity = ActivityContext.getInstance().getCurrentActivity();
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isVisible()
                    && ((DialogFragment) fragment).getDialog() != null
                    && (filter == null || filter.accepts(fragment))) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    public static ViewGroup getDialogContainer(DialogFragment fragment) {
        Dialog dialog = fragment.getDialog();
        return dialog == null || dialog.getWindow() == null ? null : (ViewGroup) dialog.getWindow().getDecorView();
    }

    /**
     * Runs the action once the view is attached to a window, at once if it already is.
     */
    public static void runOnAttached(View view, Runnable action) {
        if (view.isAttachedToWindow()) {
            action.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
