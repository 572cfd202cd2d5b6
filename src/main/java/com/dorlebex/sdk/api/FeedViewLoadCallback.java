/*
 * Turns the feed-content response into a call on the loader's listener. Non-null data is stamped
 * with the app key and placement, its promoted items are counted, and the count is logged as an
 * impression-served event. The listener then gets onLoaded when hasContent is true, or onFailure
 * otherwise. Both paths clear the loader's in-progress flag so that a new load can start.
 */
package com.dorlebex.sdk.api;

import android.content.Context;
import android.widget.Toast;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.server_connect.ServerCallback;
import com.dorlebex.sdk.api.server_connect.ServerResponse;
import com.dorlebex.sdk.api.structure.BannerContent;
import com.dorlebex.sdk.api.structure.FeedItem;

import java.util.ArrayList;

class FeedViewLoadCallback implements ServerCallback<BannerContent> {

    final FeedViewLoader loader;
    final String appKey;
    final String placementId;
    final Context context;

    FeedViewLoadCallback(FeedViewLoader loaderRef, String appKeyRef, String placementId, Context contextRef) {
        loader = loaderRef;
        appKey = appKeyRef;
        this.placementId = placementId;
        context = contextRef;
    }

    @Override
    public void onResponse(ServerResponse<?> response) {
        // Cleared before the listener runs, so a load started from inside the callback goes out.
        loader.requestInProgress = false;
        if (response != null) {
            if (response.getData() != null) {
                // Any non-null data is used whatever the response status, and it must be a
                // BannerContent for the cast.
                BannerContent data = (BannerContent) response.getData();
                data.setAppKey(appKey);
                data.setPlacementId(placementId);
                if (data != null) {
                    ArrayList<FeedItem> content = data.getItems();
                    // Example: five items with two promoted logs a count of 2; an empty or null
                    // item list logs 0.
                    int promoAdsServed = 0;
                    if (content != null && !content.isEmpty()) {
                        for (FeedItem item : content) {
                            if (item.isPromoted()) {
                                promoAdsServed = promoAdsServed + 1;
                            }
                        }
                    }

                    EventTracker.getInstance(context).logEvent(context, appKey, placementId,
                            EventTracker.EVENT_TYPE_DEFAULT, "Sponsored Content", "Impression Served",
                            null, promoAdsServed, false);
                }

                // Content without anything to show reports onFailure, even though the impression
                // event was already logged.
                if (data.hasContent()) {
                    if (loader.callback != null) {
                        loader.callback.onLoaded(data);
                    }

                } else {
                    if (loader.callback != null) {
                        loader.callback.onFailure();
                    }
                }
            } else {
                if (loader.callback != null) {
                    loader.callback.onFailure();
                }
            }
        } else {
            if (loader.callback != null) {
                loader.callback.onFailure();
            }
        }
    }

    @Override
    public void onFailure() {
        loader.requestInProgress = false;
        if (loader.callback != null) {
            loader.callback.onFailure();
        }

        // Shown on every transport failure, after the listener has been told.
        Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG).show();
    }
}
