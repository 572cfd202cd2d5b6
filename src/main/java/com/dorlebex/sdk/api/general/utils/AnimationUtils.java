/*
 * Plays a press as two scale stages one after the other: both axes shrink to 85%, then grow back
 * to full size. The listener is attached to the whole sequence.
 */
package com.dorlebex.sdk.api.general.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The press animation of the widgets' buttons and items: the view shrinks and grows back, then the
 * listener runs.
 */
public class AnimationUtils {

    /**
     * The default press takes 100 ms down and 100 ms up, 200 ms in all.
     */
    public static void animate(View view, Animator.AnimatorListener listener) {
        animateClick(view, listener, 100, 100);
    }

    public static void animateClick(View view, Animator.AnimatorListener listener, int downMs, int upMs) {
        AnimatorSet down = new AnimatorSet();
        down.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.85f), ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.85f));
        down.setDuration(downMs);
        AnimatorSet up = new AnimatorSet();
        up.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.85f, 1f), ObjectAnimator.ofFloat(view, "scaleY", 0.85f, 1f));
        up.setDuration(upMs);
        AnimatorSet press = new AnimatorSet();
        press.playSequentially(down, up);
        if (listener != null) {
            // Attaching the listener to the outer set makes its end callback run once, after both
            // stages. With the panel buttons' 50 and 100 ms, that is 150 ms after the start.
            press.addListener(listener);
        }
        press.start();
    }
}
