package com.dorlebex.sdk.api.general.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.dorlebex.sdk.api.ui_views.panel_view.PANEL_TYPE;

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

    /** The press of a panel button, then the listener. */
    public static void animate(View view, PANEL_TYPE type, Animator.AnimatorListener listener) {
        com.dorlebex.sdk.api.general.utils.AnimationUtils.animateClick(view, listener, 50, 100);
    }

    /** The press of a panel's handle, then the listener. */
    public static void animateClick(View view, PANEL_TYPE type, Animator.AnimatorListener listener) {
        com.dorlebex.sdk.api.general.utils.AnimationUtils.animateClick(view, listener, 50, 100);
    }

    /** A hop of the handle as its panel starts to move. */
    public static void animateHandle(View handle, Animator.AnimatorListener listener) {
        start(ObjectAnimator.ofFloat(handle, "scaleY", 1f, 1.2f, 1f), 300, 0, listener);
    }

    /** Fades the view in over ms, after delayMs. */
    public static void animateView(View view, int ms, int delayMs, Animator.AnimatorListener listener) {
        start(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f), ms, delayMs, listener);
    }

    /** Brings the view back to its rest state: unscaled, unrotated and opaque. */
    public static void animateReset(View view, Animator.AnimatorListener listener) {
        view.animate().scaleX(1f).scaleY(1f).rotation(0f).alpha(1f).setDuration(200).setListener(listener).start();
    }

    /** Fades and grows a hidden view in; the callback makes it visible for good. */
    public static void animateReveal(View view, final AnimationCallback callback) {
        view.setAlpha(0f);
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }
        }).start();
    }

    /** Slides the panel's content in from its edge until the panel shows whole. */
    public static void animatePanelOpen(View content, View panel, PANEL_TYPE type, Animator.AnimatorListener listener) {
        start(ObjectAnimator.ofFloat(content, horizontal(type) ? "translationX" : "translationY", 0f), 300, 0, listener);
    }

    /**
     * Slides a panel's content (the panel and its handle) out to the screen edge its type names over
     * ms (0: at once), leaving only the handle on the screen.
     */
    public static void animatePanelClose(View content, long ms, View panel, PANEL_TYPE type, Animator.AnimatorListener listener) {
        float out;
        switch (type) {
            case TOP:
                out = -panel.getHeight();
                break;
            case LEFT:
                out = -panel.getWidth();
                break;
            case RIGHT:
                out = panel.getWidth();
                break;
            default:
                out = panel.getHeight();
                break;
        }
        start(ObjectAnimator.ofFloat(content, horizontal(type) ? "translationX" : "translationY", out), (int) ms, 0, listener);
    }

    private static boolean horizontal(PANEL_TYPE type) {
        return type == PANEL_TYPE.LEFT || type == PANEL_TYPE.RIGHT;
    }

    private static void start(ObjectAnimator animator, int ms, int delayMs, Animator.AnimatorListener listener) {
        animator.setDuration(ms);
        animator.setStartDelay(delayMs);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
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
