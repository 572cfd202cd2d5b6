/*
 * Completes a parental-lock button press: after the press animation ends, the lock view becomes
 * clickable again and, if DialogView.canShow allows it, a DialogView opens at half the reported
 * screen size. The dialog's dismiss listener and result listener both reload the banner's lock
 * image, so the icon refreshes however the dialog closes.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.dialogs.DialogView;
import com.dorlebex.sdk.api.general.animations.AnimationHelper;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;

class BannerLockAnimationCallback implements AnimationHelper.AnimationCallback {
    final BannerLockClickListener clickListener;

    BannerLockAnimationCallback(final BannerLockClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationEnd() {
        // Re-enabled before the canShow check, so the button works again even when no dialog
        // opens.
        clickListener.banner.parentalLockView.setClickable(true);
        if (DialogView.canShow(clickListener.banner.getContext())) {
            int w = (int) (ScreenUtils.getScreenSize(clickListener.banner.getContext(), true) * 0.5f);
            int h = (int) (ScreenUtils.getScreenSize(clickListener.banner.getContext(), false) * 0.5f);
            final DialogView dialog = new DialogView(clickListener.banner.getContext(), false, new int[] { w, h });
            dialog.setOnDismissListener(new BannerDialogDismissListener(this));
            dialog.setResultListener(new BannerDialogResultListener(this));
            dialog.show();
        }
    }

    @Override
    public void onAnimationCancel() {
    }
}
