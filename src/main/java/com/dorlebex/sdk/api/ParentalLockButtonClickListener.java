/*
 * Handles a tap on the host's parental-lock view: makes it unclickable until
 * ParentalLockAnimationListener restores it, then starts the click animation whose end may open
 * the lock dialog.
 */
package com.dorlebex.sdk.api;

import android.view.View;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class ParentalLockButtonClickListener implements View.OnClickListener
{

    final FamilyFeedDialog host;

    ParentalLockButtonClickListener(FamilyFeedDialog familyfeeddialog)
    {
        host = familyfeeddialog;
    }

    @Override
    public void onClick(View view)
    {
        host.parentalLockView.setClickable(false);
        AnimationHelper.animateClick(host.parentalLockView, 150, new ParentalLockAnimationListener(this));
    }
}
