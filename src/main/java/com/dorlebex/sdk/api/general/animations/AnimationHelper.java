package com.dorlebex.sdk.api.general.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * The widgets' animations. The *_ANIMATION names are the values of a style's "...Animation" keys:
 * a button whose key names the animation its widget plays on a tap is clickable.
 */
public class AnimationHelper {

    public static final String CLICK_ANIMATION = "click";
    public static final String POP_ANIMATION = "pop";
    public static final String ROTATE_ANIMATION = "rotate";
    public static final String THUMB_ANIMATION = "thumb";

    /** Told when an animation ends or is cancelled. */
    public interface AnimationCallback {
        void onAnimationEnd();

        void onAnimationCancel();
    }

    /** A press: the view shrinks and grows back within the given time. */
    public static void animate(View view, int ms, AnimationCallback callback) {
        scale(view, 0.8f, ms, null, callback);
    }

    /** A lighter press than animate. */
    public static void animateClick(View view, int ms, AnimationCallback callback) {
        scale(view, 0.9f, ms, null, callback);
    }

    /** The view swells and springs back. */
    public static void animatePop(View view, int ms, AnimationCallback callback) {
        scale(view, 1.2f, ms, new OvershootInterpolator(), callback);
    }

    /** One full turn. */
    public static void animateRotate(View view, Animator.AnimatorListener listener) {
        ObjectAnimator rotate = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f).setDuration(400);
        if (listener != null) {
            rotate.addListener(listener);
        }
        rotate.start();
    }

    /** Fades the view in (show) or out. */
    public static void animateVisibility(boolean show, View view, int ms, Animator.AnimatorListener listener) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", show ? 0f : 1f, show ? 1f : 0f).setDuration(ms);
        if (listener != null) {
            fade.addListener(listener);
        }
        fade.start();
    }

    /** Slides the view in from distancePx to the right; the caller starts it. */
    public static AnimatorSet createThumbnailAnimation(View view, int distancePx, int ms, Animator.AnimatorListener listener,
                                                       TimeInterpolator interpolator) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, "translationX", distancePx, 0f));
        set.setDuration(ms);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        if (listener != null) {
            set.addListener(listener);
        }
        return set;
    }

    private static void scale(View view, float to, int ms, TimeInterpolator interpolator, final AnimationCallback callback) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, to, 1f), ObjectAnimator.ofFloat(view, "scaleY", 1f, to, 1f));
        set.setDuration(ms);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                if (callback != null) {
                    callback.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && callback != null) {
                    callback.onAnimationEnd();
                }
            }
        });
        set.start();
    }
}
