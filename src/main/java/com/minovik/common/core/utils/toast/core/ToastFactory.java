/*
 * Builds and schedules preset toasts: plain text, or text with a success or error icon, each going
 * through CustomToast.newBuilder() and CustomToast.show() with no explicit activity, so the host
 * is looked up at display time. An optional Options object overrides duration, animation, window
 * level and app-context use. It also provides the default enter and exit animations that every new
 * CustomToast.Builder picks up, plus a debug-only shortcut for a platform toast.
 */
package com.minovik.common.core.utils.toast.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.minovik.common.core.R;
import com.minovik.common.core.utils.AppInfo;
import com.minovik.common.core.utils.AppUtils;
import com.minovik.common.core.utils.toast.ToastAnimations;
import com.minovik.common.core.utils.ui.toast.core.system.SystemToast;

public class ToastFactory {

    /**
     * Shows nothing unless AppInfo.isDebug() is true.
     */
    public static void show(CharSequence text) {
        if (AppInfo.isDebug()) {
            ToastFactory.showSystemToast(AppUtils.getAppContext(), text, Toast.LENGTH_SHORT);
        }
    }

    public static CustomToast makeText(CharSequence text) {
        return buildToast(text, null);
    }


    public static CustomToast makeSuccess(CharSequence text) {
        return makeSuccess(text, null);
    }

    public static CustomToast makeSuccess(CharSequence text, Options options) {
        return buildToastWithOptions(text, AppUtils.getDrawable(R.drawable.toast_success), options);
    }

    public static CustomToast makeError(CharSequence text) {
        return makeError(text, null);
    }

    /**
     * Resolves the string resource first, then behaves like makeError(text).
     */
    public static CustomToast makeErrorFromRes(int resId) {
        return makeError(AppUtils.getString(resId));
    }

    public static CustomToast makeError(CharSequence text, Options options) {
        return buildToastWithOptions(text, AppUtils.getDrawable(R.drawable.toast_error), options);
    }

    /**
     * Returned so the caller can cancel it.
     */
    public static SystemToast showSystemToast(Context context, CharSequence text, int duration) {
        SystemToast toast = SystemToast.makeText(context, text, duration);
        toast.show();
        return toast;
    }

    private static CustomToast buildToast(CharSequence text, Drawable icon) {
        return buildToastWithOptions(text, icon, null);
    }

    private static CustomToast buildToastWithOptions(CharSequence text, Drawable icon, Options options) {
        return buildToastInActivity(text, icon, options, null);
    }

    /**
     * Every caller in this class passes null for activity, leaving display() to find the host.
     */
    private static CustomToast buildToastInActivity(CharSequence text, Drawable icon, Options options, Activity activity) {
        CustomToast.Builder builder = CustomToast.newBuilder()
                .setText(text)
                .setActivity(activity)
                .setIcon(icon);

        // A non-null Options replaces all four settings, so its defaults (false, 0, false, false)
        // turn animation off and give the short duration.
        if (options != null) {
            builder.setDuration(options.getDuration());
            builder.setAnimated(options.isAnimated());
            builder.setWindowLevel(options.isWindowLevel());
            builder.setUseAppContext(options.isUseAppContext());
        }

        return CustomToast.show(builder);
    }


    public static ToastAnimations.AnimationStarter getEnterAnimator() {
        return ToastFactory::animateIn;
    }

    private static void animateIn(View toast, Animator.AnimatorListener l) {
        // Fades in from transparent while growing from 80% scale over 300 ms; the listener is
        // added to the set, so it hears the set's end.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(toast, View.ALPHA, 0.0f, 1.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(toast, View.SCALE_X, 0.8f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(toast, View.SCALE_Y, 0.8f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, scaleX, scaleY);
        set.setDuration(300L);
        set.setInterpolator(new DecelerateInterpolator(1.5f));
        set.addListener(l);
        set.start();
    }

    public static ToastAnimations.AnimationStarter getExitAnimator() {
        return ToastFactory::animateOut;
    }

    private static void animateOut(View toast, Animator.AnimatorListener l) {
        // Reverse of animateIn: fades out and shrinks to 80% over a shorter 240 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(toast, View.ALPHA, 1.0f, 0.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(toast, View.SCALE_X, 1.0f, 0.8f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(toast, View.SCALE_Y, 1.0f, 0.8f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, scaleX, scaleY);
        set.setDuration(240L);
        set.setInterpolator(new DecelerateInterpolator(1.5f));
        set.addListener(l);
        set.start();
    }


    /**
     * Read-only holder for per-toast overrides; each getter feeds one Builder setter in
     * buildToastInActivity().
     */
    public static class Options {

        private boolean animated;
        private int duration;
        private boolean windowLevel;
        private boolean useAppContext;

        public boolean isAnimated() {
            return this.animated;
        }

        public int getDuration() {
            return this.duration;
        }

        public boolean isWindowLevel() {
            return this.windowLevel;
        }

        public boolean isUseAppContext() {
            return useAppContext;
        }
    }

}
