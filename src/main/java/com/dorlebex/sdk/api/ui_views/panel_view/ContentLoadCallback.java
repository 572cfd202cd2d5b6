package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.sdk.api.ContentLoader;
import com.dorlebex.sdk.api.structure.BannerContent;

/**
 * Receives panel content from the ContentLoader started in resetHandle.
 */
class ContentLoadCallback implements ContentLoader.ContentLoadListener {
    private final PanelWidget panelWidget;

    ContentLoadCallback(PanelWidget panelWidget) {
        this.panelWidget = panelWidget;
    }

    @Override
    public void onLoadStarted() {
    }

    /**
     * Loading mode always ends, even for null content, so the list never stays stuck loading.
     */
    @Override
    public void onContentLoaded(BannerContent content) {
        // set the panel into loaded state
        panelWidget.panelContainer.setLoading(false);

        // make sure the content is not null
        if (content != null) {
            // populate the list
            panelWidget.panelContainer.setContentData(content);
        }
    }
}
