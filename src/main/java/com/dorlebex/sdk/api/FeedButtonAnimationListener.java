/*
 * Completes a feed-button tap: when the 70 ms click animation ends, the button's feed view is
 * shown, and a cancelled animation does nothing.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class FeedButtonAnimationListener implements AnimationHelper.AnimationCallback
{
    final FeedButtonClickListener outer;
    FeedButtonAnimationListener(FeedButtonClickListener listener) {
        this.outer = listener;
    }

    public void onAnimationCancel()
    {
    }

    public void onAnimationEnd()
    {
        this.outer.feedButton.feedView.showView();
    }
}
