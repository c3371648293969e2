/*
 * Holds the callback type that starts a toast's enter or exit animation on a view and is handed a
 * listener for the animation's end.
 */
package com.minovik.common.core.utils.toast;

import android.animation.Animator;
import android.view.View;

public class ToastAnimations {

    public interface AnimationStarter {

        void onStartAnimator(View toast, Animator.AnimatorListener l);
    }

}
