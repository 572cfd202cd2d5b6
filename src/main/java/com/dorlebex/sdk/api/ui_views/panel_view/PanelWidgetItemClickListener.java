/*
 * Routes feed item clicks through FeedClickRouter. The promoted path is allowed only once per
 * 3-second window: the widget's isVisible flag is cleared, and ReenableAdRunnable is posted to set
 * it back.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.sdk.api.FeedClickRouter;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.structure.FeedItem;

class PanelWidgetItemClickListener implements PanelItemListener {
    final PanelWidget panelWidget;

    PanelWidgetItemClickListener(PanelWidget panelWidget) {
        this.panelWidget = panelWidget;
    }

    @Override
    public void onItemClick(FeedItem item, int position) {
        // Example: a promoted click at 0 s is routed with the final flag true and clears
        // isVisible, and another at 1 s falls to the else branch with false. After 3000 ms the
        // runnable restores the flag. Clearing the handler first keeps only one re-enable pending.
        if (item.isPromoted() && panelWidget.isVisible) {
            FeedClickRouter.handleFeedClick(panelWidget.getContext(),
                    item, WidgetType.WIDGET_TYPE_PANEL.getValue(),
                    panelWidget.styleId, position, true, true);

            // make sure this can be clicked once per time
            panelWidget.isVisible = false;

            // activate the view again after 3 sec
            panelWidget.getMyHandlerInstance().removeCallbacksAndMessages(null);

            // post a delay
            panelWidget.getMyHandlerInstance().postDelayed(new ReenableAdRunnable(this), 3000);
        } else {
            FeedClickRouter.handleFeedClick(panelWidget.getContext(),
                    item, WidgetType.WIDGET_TYPE_PANEL.getValue(),
                    panelWidget.styleId, position, true, false);
        }
    }
}
