/*
 * Animator listener for a panel button's close animation: when the animation ends, it calls
 * onClose on the listener held by the button's panel view.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.animation.Animator;

/**
 * Notifies the panel view's listener when the animation ends
 */
class PanelAnimatorListener implements Animator.AnimatorListener
{
	final PanelButtonClickListener panel;


    PanelAnimatorListener(PanelButtonClickListener p)
    {
        this.panel = p;
    }


    @Override
    public void onAnimationStart(Animator a)
    {

    }


    @Override
    public void onAnimationEnd(Animator a)
    {
        // Skips the callback when no listener is registered; start, cancel and repeat do nothing.
        if (panel.panelView.listener != null)
        {
            panel.panelView.listener.onClose();
        }
    }


    @Override
    public void onAnimationCancel(Animator a)
    {

    }


    @Override
    public void onAnimationRepeat(Animator a)
    {

    }
}
