/*
 * Guards feed requests with requestInProgress so that only one runs at a time.
 * FeedViewLoadCallback clears the flag and reports the result to the listener.
 */
package com.dorlebex.sdk.api;

import android.content.Context;

import com.dorlebex.sdk.api.server_connect.ApiClient;
import com.dorlebex.sdk.api.structure.BannerContent;

/**
 * Loads the feed content and reports the result to a listener
 */
@SuppressWarnings("ALL")
public class FeedViewLoader {

    /** @suppress */
    boolean requestInProgress = false;

    /**
     * ContentLoadListener Interface
     */
    public interface ContentLoadListener {
        void onLoaded(BannerContent feedContent);

        void onFailure();
    }

    /**
     * Listener
     */
    ContentLoadListener callback;

    public FeedViewLoader(ContentLoadListener contentLoadListener) {
        // May be null; the load callback checks it before each call.
        callback = contentLoadListener;
    }

    public void load(Context context, String appKey, String placementId) {
        // A call made while a request is outstanding is dropped rather than queued, even when its
        // arguments differ.
        if (!requestInProgress) {
            requestInProgress = true;
            ApiClient.getInstance(context).loadFeedContent(context, appKey, new FeedViewLoadCallback(this, appKey, placementId, context));
        }
    }
}
