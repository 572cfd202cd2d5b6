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
    public static final String CLICK = CLICK_ANIMATION;
    public static final String NEXT_BUTTON = "next";
    public static final String PREVIOUS_BUTTON = "previous";
    /** Attention loops that a style can give a button: it sways sideways, or hops. */
    public static final String SHAKE = "shake";
    public static final String SQUEEKS = "squeeks";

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

    /** The press of a button, then the listener. */
    public static void animatePress(View view, Animator.AnimatorListener listener) {
        com.dorlebex.sdk.api.general.utils.AnimationUtils.animate(view, listener);
    }

    /**
     * Makes the view visible and starts a SHAKE (sideways) or SQUEEKS (hop) loop of the given size
     * in pixels, after delayMs; repeat is the number of repeats, 0 for ever.
     */
    public static void animationManager(View view, float magnitude, String name, int delayMs, int repeat) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator loop = SHAKE.equals(name)
                ? ObjectAnimator.ofFloat(view, "translationX", 0f, magnitude, 0f, -magnitude, 0f)
                : ObjectAnimator.ofFloat(view, "translationY", 0f, -magnitude, 0f);
        loop.setDuration(SHAKE.equals(name) ? 400 : 300);
        loop.setStartDelay(delayMs);
        loop.setRepeatCount(repeat == 0 ? ObjectAnimator.INFINITE : repeat);
        loop.start();
    }

    /**
     * Opens a hidden view by growing it from its bottom-right corner, less the anchor (the half
     * width and the height of the button it opens from), or closes a visible one the same way.
     */
    public static void animateSlide(final View view, int[] anchor, final AnimationCallback callback) {
        final boolean open = view.getVisibility() != View.VISIBLE;
        view.setPivotX(view.getWidth() - anchor[0]);
        view.setPivotY(view.getHeight() - anchor[1]);
        view.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", open ? 0f : 1f, open ? 1f : 0f),
                ObjectAnimator.ofFloat(view, "scaleY", open ? 0f : 1f, open ? 1f : 0f));
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!open) {
                    view.setVisibility(View.INVISIBLE);
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }
        });
        set.start();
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
