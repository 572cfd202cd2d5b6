/*
 * Sends feed item taps to FeedClickRouter and limits promoted taps: a promoted tap while the
 * dialog is ready passes true as the last argument and clears isReady, and FeedItemResetRunnable
 * sets it back three seconds later.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.ui_views.one_item_view.listeners.FeedItemListener;

class FeedItemListenerImpl
        implements FeedItemListener {
    final FamilyFeedDialog host;

    FeedItemListenerImpl(FamilyFeedDialog dialog) {
        this.host = dialog;
    }

    public void onItemClick(FeedItem data, int i) {
        // Both conditions must hold, so a second promoted tap within the three-second window falls
        // through to the else branch.
        if ((data.isPromoted()) && (this.host.isReady)) {
            FeedClickRouter.handleFeedClick(this.host.getContext(), data, WidgetType.WIDGET_TYPE_FEED.getValue(), this.host.styleId, i, true, true);
            this.host.isReady = false;
            // Becomes ready again after a delay
            this.host.getUiHandler().removeCallbacksAndMessages(null);
            this.host.getUiHandler().postDelayed(new FeedItemResetRunnable(this), 3000L);
        } else {
            // Non-promoted items, and promoted items tapped while not ready, pass false.
            FeedClickRouter.handleFeedClick(this.host.getContext(), data, WidgetType.WIDGET_TYPE_FEED.getValue(), this.host.styleId, i, true, false);
        }
    }
}
