package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.sdk.api.FeedViewLoader;
import com.dorlebex.sdk.api.structure.BannerContent;

/**
 * Clears the loading state on every response and on failure, and a null result keeps the
 * current items.
 */
class AdLoadCallback implements FeedViewLoader.ContentLoadListener {
    final FamilyPanelView parent;

    AdLoadCallback(FamilyPanelView parent) {
        this.parent = parent;
    }

    @Override
    public void onLoaded(BannerContent result) {
        parent.itemView.setLoading(false);
        if (result != null) {
            parent.itemView.setItems(result.getItems(), parent.panelType);
        }
    }

    @Override
    public void onFailure() {
        parent.itemView.setLoading(false);
    }
}
