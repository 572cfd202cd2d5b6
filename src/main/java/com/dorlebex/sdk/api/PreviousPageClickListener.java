/*
 * Handles a tap on the previous-page button: disables it so repeat taps are ignored during the
 * press animation, then plays that animation, whose end turns the pager back one page.
 */
package com.dorlebex.sdk.api;

import android.view.View;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class PreviousPageClickListener implements View.OnClickListener
{

    final FamilyFeedDialog host;

    PreviousPageClickListener(FamilyFeedDialog familyfeeddialog)
    {
        host = familyfeeddialog;
    }

    @Override
    public void onClick(View view)
    {
        host.previousButtonView.setClickable(false);
        AnimationHelper.animatePress(host.previousButtonView, new PreviousPageAnimationListener(this));
    }
}
