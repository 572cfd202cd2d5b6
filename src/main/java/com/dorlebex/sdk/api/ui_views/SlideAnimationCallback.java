package com.dorlebex.sdk.api.ui_views;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

/** Once the privacy page has slid closed, it is scrolled back to its top for the next opening. */
class SlideAnimationCallback implements AnimationHelper.AnimationCallback {

    final DorlebexBottomBar bar;

    SlideAnimationCallback(DorlebexBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationEnd() {
        if (!bar.isSlidingPanelVisible()) {
            bar.webView.scrollTo(0, 0);
        }
    }

    @Override
    public void onAnimationCancel() {
    }
}
