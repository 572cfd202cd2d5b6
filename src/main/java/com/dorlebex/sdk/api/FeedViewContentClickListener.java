/*
 * Routes a tapped feed item to FeedClickRouter, passing the style_id of the feed config stored
 * under FeedView.TAG.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.enums.FeedItemType;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.ui_views.AbstractContentPanel;

import org.json.JSONObject;

/**
 * Depending on the Feed Item Type, will handle Opening Click action
 */
class FeedViewContentClickListener implements AbstractContentPanel.ContentItemClickListener {

    final FeedViewDialog feedDialog;

    FeedViewContentClickListener(FeedViewDialog feedDialogRef) {
        feedDialog = feedDialogRef;
    }

    @Override
    public void onItemClick(FeedItem feedItem, int position) {
        // Items without a content type, or of type NONE, are ignored.
        if (feedItem != null && feedItem.getContentType() != null
                && feedItem.getContentType() != FeedItemType.NONE) {

            JSONObject properties =
                    CacheDatabase.getInstance(feedDialog.getContext()).getConfigTable().loadConfig(FeedView.TAG);

            // With no feed config stored under FeedView.TAG, the click does nothing.
            if (properties != null) {
                // Only the first promoted click while impressionPending is true passes true as the
                // last argument. Clearing the flag makes later clicks pass false until
                // FeedViewDialog sets it back to true on a visibility change. Non-promoted items
                // never clear it.
                if (feedItem.isPromoted() && feedDialog.impressionPending) {
                    FeedClickRouter.handleFeedClick(feedDialog.activity, feedItem, WidgetType.WIDGET_TYPE_FEED.getValue(),
                            properties.optString("style_id"), position, false, true);
                    feedDialog.impressionPending = false;
                } else {
                    FeedClickRouter.handleFeedClick(feedDialog.activity, feedItem, WidgetType.WIDGET_TYPE_FEED.getValue(),
                            properties.optString("style_id"), position, false, false);
                }
            }
        }
    }
}
