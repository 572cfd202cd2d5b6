/*
 * Passes loaded feed content to whichever dialog matches the feed view's tag, then asks the ready
 * listener to show it.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.structure.BannerContent;

class FeedViewCallbackAdapter implements FeedViewLoader.ContentLoadListener {

    final FeedView feedView;

    FeedViewCallbackAdapter(FeedView feedViewRef) {
        feedView = feedViewRef;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onLoaded(BannerContent data) {
        if (feedView.tag.equals(FeedViewDialog.CLASS_TAG)) {
            feedView.feedDialog.setContentData(data);
        } else if (feedView.tag.equals(FamilyFeedDialog.TAG)) {
            feedView.familyDialog.setFeedData(data);
        }
        // Fires only while feedView.loaded is false and a listener is set; this adapter never
        // changes loaded.
        if (!feedView.loaded && feedView.readyListener != null) {
            feedView.readyListener.onReadyToShow();
        }
    }
}
