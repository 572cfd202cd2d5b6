/*
 * Finishes an about-button press started by BannerAboutClickListener: when the press animation
 * ends, the about view becomes clickable again and a CustomDialog opens at half the reported
 * screen size in each dimension.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.dialogs.CustomDialog;
import com.dorlebex.sdk.api.general.animations.AnimationHelper;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;

class BannerAboutAnimationCallback implements AnimationHelper.AnimationCallback {
    final BannerAboutClickListener clickListener;

    BannerAboutAnimationCallback(final BannerAboutClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationEnd() {
        clickListener.banner.aboutView.setClickable(true);
        // Each dimension is half the value ScreenUtils reports for that flag, truncated to int, so
        // 1081 becomes 540.
        int w = (int) (ScreenUtils.getScreenSize(clickListener.banner.getContext(), true) * 0.5f);
        int h = (int) (ScreenUtils.getScreenSize(clickListener.banner.getContext(), false) * 0.5f);
        new CustomDialog(clickListener.banner.getContext(), new int[] { w, h }).openDialog();
    }

    @Override
    public void onAnimationCancel() {
    }
}
