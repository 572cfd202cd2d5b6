/*
 * Finishes a close tap once its click animation ends: makes the host's X button clickable again,
 * undoing CloseButtonClickListener, then closes the host dialog.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class CloseAnimationListener implements AnimationHelper.AnimationCallback
{

    final CloseButtonClickListener parent;

    CloseAnimationListener(CloseButtonClickListener closebuttonclicklistener)
    {
        parent = closebuttonclicklistener;
    }

    @Override
    public void onAnimationCancel()
    {
    }

    @Override
    public void onAnimationEnd()
    {
        parent.host.xButtonView.setClickable(true);
        parent.host.closeDialog();
    }
}
