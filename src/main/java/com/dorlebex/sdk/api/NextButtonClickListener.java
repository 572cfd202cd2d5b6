/*
 * Handles taps on the dialog's next button by playing a press animation, after which
 * PagerAdvanceAnimatorListener moves the pager forward.
 */
package com.dorlebex.sdk.api;

import android.view.View;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class NextButtonClickListener implements View.OnClickListener
{
    final FamilyFeedDialog host;

    NextButtonClickListener(FamilyFeedDialog dialog)
    {
        this.host = dialog;
    }

    public void onClick(View v)
    {
        // The button stays disabled until the animation ends, so quick taps cannot skip more than
        // one page.
        this.host.nextButtonView.setClickable(false);
        AnimationHelper.animatePress(this.host.nextButtonView, new PagerAdvanceAnimatorListener(this));
    }
}
