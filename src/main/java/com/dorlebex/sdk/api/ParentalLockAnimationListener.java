/*
 * Runs when the parental-lock button's click animation ends: re-enables the button and, if
 * DialogView.canShow allows, opens a lock dialog half the screen size in each dimension. Both
 * dismissing the dialog and its result reload the host's lock image through the dismiss and result
 * listeners.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.dialogs.DialogView;
import com.dorlebex.sdk.api.general.animations.AnimationHelper;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;

class ParentalLockAnimationListener implements AnimationHelper.AnimationCallback
{

    final ParentalLockButtonClickListener parent;

    ParentalLockAnimationListener(ParentalLockButtonClickListener parentallockbuttonclicklistener)
    {
        parent = parentallockbuttonclicklistener;
    }

    @Override
    public void onAnimationCancel()
    {
    }

    @Override
    public void onAnimationEnd()
    {
        parent.host.parentalLockView.setClickable(true);
        // When canShow is false no dialog opens and the lock image is not reloaded.
        if(DialogView.canShow(parent.host.getContext()))
        {
            // Lock dialog takes half the screen in each dimension
            float af[] = new float[2];
            af[0] = 0.5F * ScreenUtils.getScreenSize(parent.host.getContext(), true);
            af[1] = 0.5F * ScreenUtils.getScreenSize(parent.host.getContext(), false);
            int ai[] = new int[2];
            ai[0] = (int)af[0];
            ai[1] = (int)af[1];
            // Passes false here, where checkParentalLock in FeedClickRouter passes true.
            DialogView dialogview = new DialogView(parent.host.getContext(), false, ai);
            dialogview.setOnDismissListener(new ParentalLockDismissListener(this));
            dialogview.setResultListener(new ParentalLockResultListener(this));
            dialogview.show();
        }
    }
}
