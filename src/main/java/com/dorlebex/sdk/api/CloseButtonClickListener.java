/*
 * Handles a tap on the host's X button: disables it so taps during the animation are ignored, then
 * starts a click animation whose end closes the dialog.
 */
package com.dorlebex.sdk.api;

import android.view.View;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class CloseButtonClickListener implements View.OnClickListener
{

    final FamilyFeedDialog host;

    CloseButtonClickListener(FamilyFeedDialog familyfeeddialog)
    {
        host = familyfeeddialog;
    }

    @Override
    public void onClick(View view)
    {
        host.xButtonView.setClickable(false);
        AnimationHelper.animateClick(host.xButtonView, 150, new CloseAnimationListener(this));
    }
}
