/*
 * Shows a text toast with an optional icon inside an activity's view tree or window, falling back
 * to a platform toast when no activity host is found or the builder asks for the application
 * context. A Builder holds every setting; build() inflates the view and show() hands the toast's
 * callback to the shared ToastQueue, whose show and hide requests come back as messages 0 and 1 on
 * the main-thread handler and run display() and dismiss(). display() attaches the container and
 * binds content, and once the view is attached the enter animation runs before the queue's hide
 * timer starts. dismiss() runs the exit animation, then onHidden() releases the queue slot,
 * detaches the container and notifies the dismiss listener.
 */
package com.minovik.common.core.utils.toast.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.minovik.common.core.R;
import com.minovik.common.core.utils.AppUtils;
import com.minovik.common.core.utils.StatusBarUtils;
import com.minovik.common.core.utils.toast.FragmentFilter;
import com.minovik.common.core.utils.toast.ToastAnimations;
import com.minovik.common.core.utils.ui.toast.core.system.SystemToast;

import java.lang.ref.WeakReference;

public class CustomToast {

    private static long defaultDuration = 1000;
    /**
     * Runs on the main looper so display() and dismiss() touch views on the UI thread; what 0 is a
     * show request and 1 a hide request, both carrying the toast as obj, and any other what is
     * left unhandled.
     */
    protected static final Handler handler = new Handler(Looper.getMainLooper(), m -> {
        switch (m.what) {
            case 0:
                ((CustomToast) m.obj).display();
                return true;
            case 1:
                ((CustomToast) m.obj).dismiss();
                return true;
        }
        return false;
    });

    /**
     * Last toast that reached display() with an activity host; weak so a finished toast can be
     * collected, and cleared in dismiss().
     */
    protected static WeakReference<CustomToast> currentToast;
    /**
     * Unregisters the fragment lifecycle callback registered by attachToWindow(); consumed once by
     * runCleanup() during dismiss().
     */
    protected static Runnable fragmentCleanup;
    private static boolean visible;
    /**
     * Number of 200 ms retries display() has made while only a non-activity context was available.
     */
    private int retryCount = 0;
    /**
     * Lazily created template that newBuilder() copies, so each caller gets its own Builder
     * holding the defaults.
     */
    private static Builder defaultBuilder;
    /**
     * Filter used by attachToWindow() when the builder has none of its own.
     */
    private static FragmentFilter fragmentFilter;
    /**
     * Last platform toast shown by showSystemToast(), kept so the next one can cancel it first.
     */
    private static Toast systemToast;

    /**
     * Set in display() for activity-hosted toasts; 0 until then.
     */
    protected long startTime;
    protected final Builder config;
    protected final ToastQueue.ToastCallback callback;
    protected ViewGroup container;
    protected View view;

    protected CustomToast(Builder config) {
        this.config = config;
        // Queue requests are posted rather than run inline, so display() and dismiss() run later
        // on the main thread instead of inside the queue call. The queue keeps only a weak
        // reference to this callback, so this field is what keeps it alive.
        this.callback = new ToastQueue.ToastCallback() {

            @Override
            public void show() {
                handler.sendMessage(handler.obtainMessage(0, CustomToast.this));
            }

            @Override
            public void hide() {
                handler.sendMessage(handler.obtainMessage(1, CustomToast.this));
            }
        };
        // Inflation happens at build time, on whichever thread calls build(); the view is not
        // attached until display().
        this.initView();
    }

    /**
     * Returns a shallow copy of the template, so setters called on the result leave the template
     * untouched.
     */
    public static Builder newBuilder() {
        if (defaultBuilder == null) {
            defaultBuilder = new Builder();
        }
        return defaultBuilder.copy();
    }


    /**
     * Null when no toast has been displayed with an activity host since the last dismiss(), or
     * when that toast was collected.
     */
    public static CustomToast getCurrent() {
        return currentToast != null ? currentToast.get() : null;
    }

    /**
     * Builds and schedules in one step; the result is cast to the caller's expected subtype
     * unchecked.
     */
    public static <T extends CustomToast> T show(Builder builder) {
        return builder.build().scheduleShow();
    }

    /**
     * True only while this toast holds the queue's current slot.
     */
    public boolean isShowing() {
        return ToastQueue.getInstance().isShowing(this.callback);
    }

    /**
     * Also true while it waits as the single pending toast.
     */
    public boolean isShowingOrQueued() {
        return ToastQueue.getInstance().isQueued(this.callback);
    }

    /**
     * Converts the setting to milliseconds for the early-detach check in FragmentDetachCallback:
     * Toast.LENGTH_SHORT (0) gives 1500, Toast.LENGTH_LONG (1) gives 2000, and any other value is
     * taken as milliseconds, so 3000 stays 3000.
     */
    public long getDuration() {
        if (this.config.duration == Toast.LENGTH_SHORT) {
            return 1500;
        } else if (this.config.duration == Toast.LENGTH_LONG) {
            return 2000;
        }
        return this.config.duration;
    }

    /**
     * Before display() has run, startTime is 0 and this returns the whole time since boot.
     */
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    private <T extends CustomToast> T scheduleShow() {
        // Null or empty text means nothing is queued, but the toast is still returned.
        if (!TextUtils.isEmpty(this.config.text)) {
            AppUtils.runOnUiThread(this::enqueue);
        }
        return (T) this;
    }

    private void enqueue() {
        // If this callback is already current the queue restarts its timer; otherwise it becomes
        // the pending toast and the current one is asked to hide.
        ToastQueue.getInstance()
                .show(this.config.duration, this.callback);
    }

    private void initView() {
        final Context context = AppUtils.getAppContext();

        // The FrameLayout is the unit that gets attached and detached; the inflated view lives
        // inside it.
        container = new FrameLayout(context);
        // Passing the container with attachToRoot false gives the view FrameLayout layout params
        // without adding it; bindContent() adds it later.
        view = LayoutInflater.from(context)
                .inflate(this.config.layoutRes, this.container, false);
    }

    private void display() {
        // Host lookup order is the builder's activity, then StatusBarUtils.getCurrentActivity();
        // with neither, the method returns without showing anything.
        Context c = this.config.getActivity();
        if (c == null) {
            c = StatusBarUtils.getCurrentActivity();
        }
        if (c == null) {
            return;
        }

        boolean isAppContext = !(c instanceof Activity);
        // Without an activity host, retry a few times before falling back to a system toast
        if (isAppContext && this.retryCount <= 2) {
            // retryCount is 0, 1 and 2 before the three retries, so display() retries for about
            // 600 ms in total and the fourth call shows a platform toast.
            ++this.retryCount;
            handler.sendMessageDelayed(handler.obtainMessage(0, this), 200);
            return;
        }


        // useAppContext forces the platform-toast path even when an activity was found.
        Activity activity = isAppContext || this.config.useAppContext ? null : (Activity) c;
        if (activity != null) {
            this.startTime = SystemClock.elapsedRealtime();
            currentToast = new WeakReference<>(this);

            if (this.config.windowLevel) {
                // Remembered so removeFromParent() can take the container out of the same window.
                this.config.hostActivity = activity;
                // FLAG_NOT_TOUCHABLE lets touches pass through the toast to whatever lies
                // underneath.
                StatusBarUtils.addToWindow(activity, this.container, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } else {
                this.attachToWindow(activity, this.container);
            }
            // Registered before bindContent() adds the view to the already placed container, so
            // the attach hook exists before the view can attach.
            this.addDetachListener();
            this.bindContent(c);
            if (this.config.showListener != null) {
                this.config.showListener.onShow(this.view, this.config);
            }
        } else {
            // No view is attached on this path, so scheduleHide() starts the queue timer right
            // away instead of waiting for an attach.
            this.showSystemToast(c.getApplicationContext());
            this.scheduleHide();
        }
    }

    private void showSystemToast(Context c) {
        CharSequence text = this.config.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            // Cancelling the previous platform toast first keeps them from stacking up.
            if (systemToast != null) {
                systemToast.cancel();
            }
            // Always short length, whatever duration the builder holds.
            systemToast = SystemToast.makeText(c, text, Toast.LENGTH_SHORT);
            systemToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindContent(Context c) {
        // The container was already placed by attachToWindow() or addToWindow(), so this step puts
        // the content into the shown hierarchy.
        this.container.addView(this.view);

        Drawable background;
        // A builder background takes precedence over the layout's own.
        if (this.config.background != null) {
            background = this.config.background;
        } else {
            background = this.view.getBackground();
        }
        // When the rounded copy was applied it is already set on the view; otherwise the chosen
        // drawable is set as is.
        if (!this.adaptRoundedCorners(c, background, this.view) && background != null) {
            this.view.setBackground(background);
        }

        ImageView iconView = this.view.findViewById(R.id.toast_icon);
        // Without an icon, the icon view keeps whatever visibility the layout gives it.
        if (iconView != null && this.config.icon != null) {
            iconView.setImageDrawable(this.config.icon);
            iconView.setVisibility(View.VISIBLE);
        }

        TextView textView = this.view.findViewById(R.id.toast_text);
        if (textView != null) {
            textView.setText(this.config.text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when it set a rounded copy on the view; other drawable types and null
     * inputs return false.
     */
    private boolean adaptRoundedCorners(Context context, Drawable drawable, View toastView) {
        boolean result = false;
        if (toastView != null && drawable != null) {
            // Copying and mutating means the corner radius change does not alter other drawables
            // sharing the same constant state.
            Drawable drawableCopy = drawable.getConstantState().newDrawable().mutate();
            if (drawableCopy instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) drawableCopy;
                float cornerRadius = context.getResources().getDimension(R.dimen.toast_corner_radius);
                gradientDrawable.setCornerRadius(cornerRadius);
                toastView.setBackground(gradientDrawable);
                result = true;
                Log.d("KSToast", "adaptRoundedCornerBackground() ");
            }
        }
        return result;
    }

    private void addDetachListener() {
        // onAttached() starts the enter animation or the hide timer once the view is attached.
        StatusBarUtils.runOnAttached(this.view, this::onAttached);
        this.view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // After a normal dismiss the queue has already dropped this callback, so this only
                // acts when something else removed the view, and then releases the queue slot.
                if (CustomToast.this.isShowingOrQueued()) {
                    // Deferred to a later main-loop message rather than run inside the detach
                    // dispatch, since onHidden() changes the view tree.
                    handler.post(this::hideAfterDetach);
                }
            }

            private void hideAfterDetach() {
                CustomToast.this.onHidden();
            }
        });
    }

    private void onAttached() {
        // The hide timer starts only after the enter animation ends, so the animation time is not
        // counted against the duration.
        if (this.config.animated && this.config.enterAnimation != null) {
            this.animateIn();
        } else {
            this.scheduleHide();
        }
    }

    /**
     * An explicit container wins; otherwise the container of an accepted dialog fragment, so the
     * toast shows above the dialog; otherwise the decor view.
     */
    private void attachToWindow(Activity activity, View view) {
        if (this.config.container != null) {
            this.config.container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // The builder's filter wins over the class-wide one.
            DialogFragment dialogFragment = StatusBarUtils.findDialogFragment(this.config.fragmentFilter == null
                    ? CustomToast.fragmentFilter
                    : this.config.fragmentFilter);
            ViewGroup fragmentRoot = null;
            if (dialogFragment != null) {
                fragmentRoot = StatusBarUtils.getDialogContainer(dialogFragment);
            }
            // The decor view is the fallback parent, and also where the container moves if the
            // dialog fragment detaches early.
            ViewGroup target = (ViewGroup) activity.getWindow().getDecorView();
            if (fragmentRoot == null) {
                target.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                if (dialogFragment != null) {
                    FragmentManager fm = dialogFragment.getFragmentManager();
                    if (fm != null) {
                        FragmentDetachCallback cb = new FragmentDetachCallback(target, view);
                        // false means only fragments managed directly by this manager are
                        // reported, not their child fragments.
                        fm.registerFragmentLifecycleCallbacks(cb, false);
                        // Kept so dismiss() unregisters the callback when no fragment detach has
                        // done so first.
                        fragmentCleanup = () -> CustomToast.unregisterFragmentCallback(fm, cb);
                    }
                }
                fragmentRoot.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Being static, it lets the cleanup lambda capture only fm and cb.
     */
    private static void unregisterFragmentCallback(FragmentManager fm, FragmentDetachCallback cb) {
        fm.unregisterFragmentLifecycleCallbacks(cb);
    }

    private void dismiss() {
        // Cleared first so getCurrent() and FragmentDetachCallback stop treating this toast as
        // current during the exit animation.
        currentToast = null;
        // The fragment callback is removed before the exit animation, so the container cannot be
        // moved while it leaves.
        this.runCleanup();
        if (this.config.animated && this.config.exitAnimation != null) {
            this.animateOut();
        } else {
            this.onHidden();
        }
    }

    /**
     * The reference is dropped after the run, so the cleanup runs at most once.
     */
    private void runCleanup() {
        if (fragmentCleanup == null) {
            return;
        }
        Runnable runnable = fragmentCleanup;
        fragmentCleanup = null;
        runnable.run();
    }

    private void animateIn() {
        // The listener's end drives the flow, so an AnimationStarter must deliver onAnimationEnd
        // or the hide timer never starts.
        this.config.enterAnimation.onStartAnimator(this.view, new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                CustomToast.this.scheduleHide();
            }
        });
    }

    private void animateOut() {
        // Likewise the toast is only released from the queue and the view tree when onAnimationEnd
        // arrives.
        this.config.exitAnimation.onStartAnimator(this.view, new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                CustomToast.this.onHidden();
            }
        });
    }

    /**
     * No effect unless this toast is the queue's current one.
     */
    private void scheduleHide() {
        ToastQueue.getInstance().scheduleHide(this.callback);
    }

    private void onHidden() {
        // Releasing the slot first may show the pending toast, and it makes the detach listener's
        // isShowingOrQueued() check fail, so onHidden() does not run twice when the container is
        // removed next.
        ToastQueue.getInstance().remove(this.callback);
        this.removeFromParent();
        if (this.config.dismissListener != null) {
            this.config.dismissListener.onDismiss(this.view);
        }
    }

    private void removeFromParent() {
        // Window-level toasts are first removed through StatusBarUtils; if that reports failure,
        // the code falls through to plain parent removal.
        if (this.config.windowLevel && this.config.hostActivity != null) {
            if (StatusBarUtils.removeFromWindow(this.config.hostActivity, this.container)) {
                this.config.hostActivity = null;
                return;
            }
        }
        // hostActivity is cleared on both paths so the builder stops referencing the activity.
        this.config.hostActivity = null;
        ViewParent parent = this.container.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.container);
        }
    }


    /**
     * Moves a toast's container from a dialog fragment to the decor view when a fragment detaches
     * shortly after the toast appeared.
     */
    private static class FragmentDetachCallback extends FragmentManager.FragmentLifecycleCallbacks {

        /**
         * Weak so the registered callback does not keep the views alive.
         */
        private final WeakReference<View> viewRef;
        private final WeakReference<ViewGroup> groupRef;

        public FragmentDetachCallback(ViewGroup viewGroup, View view) {
            this.viewRef = new WeakReference<>(view);
            this.groupRef = new WeakReference<>(viewGroup);
        }

        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment fragment) {
            // Unregisters on the first fragment detach this manager reports, so it acts at most
            // once.
            fm.unregisterFragmentLifecycleCallbacks(this);
            CustomToast toast = CustomToast.getCurrent();
            // Only early detaches move the toast: with LENGTH_SHORT, 1500 / 3 = 500 ms, so a
            // detach 300 ms after display moves it, while one at 800 ms leaves it in place.
            if (toast != null && toast.isShowing() && toast.getElapsedTime() < (toast.getDuration() / 3)) {
                View childView = this.viewRef.get();
                ViewGroup targetViewGroup = this.groupRef.get();
                if (targetViewGroup == null || childView == null) {
                    return;
                }

                // Skips the move when a different toast has become current since this callback was
                // registered.
                if (toast.container != childView) {
                    return;
                }
                ViewParent parent = childView.getParent();
                // A view can have only one parent, so it is removed before being added to the
                // decor view.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(childView);
                }
                targetViewGroup.addView(childView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }


    /**
     * Mutable settings for one toast; setters return this cast to the caller's subtype for
     * chaining.
     */
    public static class Builder implements Cloneable {

        /**
         * Explicit parent for the container; when set, attachToWindow() uses it instead of any
         * dialog or the decor view.
         */
        protected ViewGroup container;
        /**
         * Filled in by display() for window-level toasts and cleared by removeFromParent(); not a
         * caller setting.
         */
        protected Activity hostActivity;
        /**
         * The layout may contain R.id.toast_icon and R.id.toast_text; bindContent() skips either
         * one if absent.
         */
        protected int layoutRes = R.layout.toast_layout;
        protected CharSequence text;
        /**
         * Toast.LENGTH_SHORT, Toast.LENGTH_LONG, a count of milliseconds, or -1 to stay until
         * hidden.
         */
        protected int duration = Toast.LENGTH_SHORT;
        /**
         * Preferred host; when null, display() asks StatusBarUtils for the current activity.
         */
        protected Activity activity;
        protected Drawable icon;
        protected Drawable background;
        /**
         * Adds the container through StatusBarUtils.addToWindow() instead of into the activity's
         * view tree.
         */
        protected boolean windowLevel;
        /**
         * Forces a platform toast even when an activity is available.
         */
        protected boolean useAppContext;
        protected OnDismissListener dismissListener;
        protected OnShowListener showListener;
        protected FragmentFilter fragmentFilter;
        /**
         * Evaluated for each new Builder; copies made by copy() share the same starter objects.
         */
        protected ToastAnimations.AnimationStarter enterAnimation = ToastFactory.getEnterAnimator();
        protected ToastAnimations.AnimationStarter exitAnimation = ToastFactory.getExitAnimator();
        /**
         * False skips both animations, even when starters are set.
         */
        protected boolean animated = true;

        /**
         * Delegates to copy(), which handles the clone failure itself.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * Field-by-field shallow copy from Object.clone(); a failure yields a fresh Builder with
         * default settings instead.
         */
        public Builder copy() {
            Builder builder;
            try {
                builder = (Builder) super.clone();
            } catch (Exception e) {
                builder = new Builder();
            }
            return builder;
        }

        /**
         * Each call inflates a new view, and the toast keeps this builder itself, so setter calls
         * made after build() still affect what display() shows.
         */
        public CustomToast build() {
            return new CustomToast(this);
        }

        public <T extends Builder> T setAnimated(boolean animated) {
            this.animated = animated;
            return (T) this;
        }

        public CharSequence getText() {
            return text;
        }

        public <T extends Builder> T setText(CharSequence text) {
            this.text = text;
            return (T) this;
        }

        public <T extends Builder> T setDuration(int duration) {
            this.duration = duration;
            return (T) this;
        }

        public Activity getActivity() {
            return activity;
        }

        public <T extends Builder> T setActivity(Activity activity) {
            this.activity = activity;
            return (T) this;
        }

        public <T extends Builder> T setIcon(Drawable icon) {
            this.icon = icon;
            return (T) this;
        }

        public <T extends Builder> T setWindowLevel(boolean windowLevel) {
            this.windowLevel = windowLevel;
            return (T) this;
        }


        public <T extends Builder> T setUseAppContext(boolean useAppContext) {
            this.useAppContext = useAppContext;
            return (T) this;
        }
    }

    /**
     * Called from onHidden() with the content view after its container has been removed.
     */
    public interface OnDismissListener {

        void onDismiss(View view);
    }

    /**
     * Called by display() after the content is bound, with the view and its builder.
     */
    public interface OnShowListener {

        void onShow(View view, Builder config);
    }
}
