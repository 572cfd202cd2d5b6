/*
 * Completes an about-view tap that AboutClickListener started: when the click animation ends, the
 * view becomes clickable again and a CustomDialog opens, sized from the host's screen size.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.dialogs.CustomDialog;
import com.dorlebex.sdk.api.general.animations.AnimationHelper;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;

class BannerAnimationListener implements AnimationHelper.AnimationCallback
{
    final AboutClickListener outer;

    BannerAnimationListener(AboutClickListener listener)
    {
        this.outer = listener;
    }

    public void onAnimationCancel()
    {
    }

    public void onAnimationEnd()
    {
        // This runs before the dialog opens, so the about view can be tapped again once the dialog
        // closes.
        this.outer.host.aboutView.setClickable(true);
        // Dialog takes half of the screen in each dimension
        int[] dialogSize = new int[2];
        // Each side is half the value getScreenSize returns for that flag, cast to int, so a size
        // of 1081 gives 540.
        dialogSize[0] = ((int)(ScreenUtils.getScreenSize(outer.host.getContext(), true) * 0.5F));
        dialogSize[1] = ((int)(ScreenUtils.getScreenSize(outer.host.getContext(), false) * 0.5F));
        new CustomDialog(outer.host.getContext(), dialogSize).openDialog();
    }
}
