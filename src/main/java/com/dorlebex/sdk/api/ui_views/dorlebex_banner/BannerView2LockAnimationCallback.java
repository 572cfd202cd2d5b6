/*
 * Runs once the parental lock animation ends: it makes the banner's lock view clickable and, when
 * DialogView.canShow allows, opens a dialog sized to half of each of the two screen values from
 * ScreenUtils. Example: values of 1080 and 1920 give a 540 by 960 size. Both the dialog's
 * dismissal and its result reload the lock image.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.dialogs.DialogView;
import com.dorlebex.sdk.api.general.animations.AnimationHelper;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;

class BannerView2LockAnimationCallback implements AnimationHelper.AnimationCallback {

    final ParentalLockClickListener banner;

    BannerView2LockAnimationCallback(ParentalLockClickListener banner) {
        this.banner = banner;
    }

    @Override
    public void onAnimationCancel() {

    }

    @Override
    public void onAnimationEnd() {

        banner.owner.parentalLockView.setClickable(true);
        if (DialogView.canShow(banner.owner.getContext())) {
            int perW = (int) (ScreenUtils.getScreenSize(banner.owner.getContext(), true) * 0.5f);
            int perH = (int) (ScreenUtils.getScreenSize(banner.owner.getContext(), false) * 0.5f);
            DialogView dialog = new DialogView(banner.owner.getContext(), false, new int[] {perW, perH});
            dialog.setOnDismissListener(new BannerView2LockDismissListener(this));
            dialog.setResultListener(new BannerView2LockResultListener(this));
            dialog.show();
        }
    }
}
