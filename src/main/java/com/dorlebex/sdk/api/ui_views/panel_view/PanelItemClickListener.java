/*
 * Routes taps on panel items to FeedClickRouter. A promoted item tapped while the parent's
 * isVisible flag is true is routed with the last flag true. The flag is then cleared, and
 * ReenableClickTask sets it again after 3000 ms. Every other tap, including a promoted one during
 * that window, is routed with the flag false.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.sdk.api.FeedClickRouter;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.ui_views.one_item_view.listeners.FeedItemListener;

class PanelItemClickListener implements FeedItemListener {
    final FamilyPanelView parent;

    PanelItemClickListener(FamilyPanelView parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(FeedItem feedItem, int position) {
        if (feedItem.isPromoted() && parent.isVisible) {
            FeedClickRouter.handleFeedClick(
                    parent.getContext(),
                    feedItem,
                    WidgetType.WIDGET_TYPE_PANEL.getValue(),
                    parent.styleId,
                    position,
                    true,
                    true);
            parent.isVisible = false;
            // Removes every pending callback on the parent's handler, not just earlier re-enable
            // tasks.
            parent.getMyHandlerInstance().removeCallbacksAndMessages(null);
            parent.getMyHandlerInstance().postDelayed(new ReenableClickTask(this), 3000);
        } else {
            FeedClickRouter.handleFeedClick(
                    parent.getContext(),
                    feedItem,
                    WidgetType.WIDGET_TYPE_PANEL.getValue(),
                    parent.styleId,
                    position,
                    true,
                    false);
        }
    }
}
