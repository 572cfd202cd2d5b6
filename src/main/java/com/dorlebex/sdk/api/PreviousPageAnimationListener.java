/*
 * Finishes a previous-page tap once the press animation ends: makes the host's previous button
 * clickable again, undoing PreviousPageClickListener, and moves the view pager back one page from
 * its current item. Cancel, start and repeat events do nothing.
 */
package com.dorlebex.sdk.api;

import android.animation.Animator;

class PreviousPageAnimationListener implements Animator.AnimatorListener
{

    final PreviousPageClickListener parent;

    PreviousPageAnimationListener(PreviousPageClickListener previouspageclicklistener)
    {
        parent = previouspageclicklistener;
    }

    @Override
    public void onAnimationCancel(Animator animator)
    {
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        parent.host.previousButtonView.setClickable(true);
        parent.host.viewPager.setCurrentItem(parent.host.viewPager.getCurrentItem() - 1);
    }

    @Override
    public void onAnimationRepeat(Animator animator)
    {
    }

    @Override
    public void onAnimationStart(Animator animator)
    {
    }
}
