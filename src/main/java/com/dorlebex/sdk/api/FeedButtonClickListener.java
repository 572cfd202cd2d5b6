/*
 * Starts the feed-button click animation, and FeedButtonAnimationListener opens the button's feed
 * view when that animation ends.
 */
package com.dorlebex.sdk.api;

import android.view.View;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;

class FeedButtonClickListener implements View.OnClickListener
{
    final FeedButton feedButton;

    FeedButtonClickListener(FeedButton button)
    {
        this.feedButton = button;
    }

    public void onClick(View v)
    {
        // Without a feed view the tap is ignored, so no animation runs and nothing tries to open
        // the view.
        if (feedButton.feedView != null)
            AnimationHelper.animateClick(feedButton.buttonView, 70, new FeedButtonAnimationListener(this));
    }
}
