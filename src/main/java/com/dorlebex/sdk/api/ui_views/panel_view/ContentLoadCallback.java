package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.sdk.api.FeedViewLoader;
import com.dorlebex.sdk.api.structure.BannerContent;

/**
 * Receives panel content from the FeedViewLoader started in resetHandle.
 */
class ContentLoadCallback implements FeedViewLoader.ContentLoadListener {
    private final PanelWidget panelWidget;

    ContentLoadCallback(PanelWidget panelWidget) {
        this.panelWidget = panelWidget;
    }

    @Override
    public void onFailure() {
        // set the panel out of loading state
        panelWidget.panelContainer.setLoading(false);
    }

    /**
     * Loading mode always ends, even for null content, so the list never stays stuck loading.
     */
    @Override
    public void onLoaded(BannerContent content) {
        // set the panel into loaded state
        panelWidget.panelContainer.setLoading(false);

        // make sure the content is not null
        if (content != null) {
            // populate the list
            panelWidget.panelContainer.setContentData(content);
        }
    }
}
