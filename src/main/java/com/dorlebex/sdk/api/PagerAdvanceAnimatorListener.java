/*
 * Finishes a next-button press: when the press animation ends, it re-enables the button and moves
 * the host's view pager one page forward.
 */
package com.dorlebex.sdk.api;

import android.animation.Animator;

class PagerAdvanceAnimatorListener implements Animator.AnimatorListener
{
    final NextButtonClickListener outer;

    PagerAdvanceAnimatorListener(NextButtonClickListener listener)
    {
        this.outer = listener;
    }

    public void onAnimationCancel(Animator animation)
    {
    }

    public void onAnimationEnd(Animator animation)
    {
        this.outer.host.nextButtonView.setClickable(true);
        // Advances by exactly one page, and on the last page ViewPager clamps the index so the
        // current page stays.
        this.outer.host.viewPager.setCurrentItem(1 + this.outer.host.viewPager.getCurrentItem());
    }

    public void onAnimationRepeat(Animator animation)
    {
    }

    public void onAnimationStart(Animator animation)
    {
    }
}
