/*
 * Adapts the cacher's listener interface to an AssetStreamer by forwarding each event to the
 * streamer's callback fields as they are at call time, so callbacks assigned after construction
 * are still reached.
 */
package com.purplebrain.adbuddiz.sdk.cache;

import com.purplebrain.adbuddiz.sdk.cache.ads.resource.ResourceCacher;
import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;

final class CacheCallbackBridge implements ResourceCacher.CacheListener {
    final AssetStreamer resourceManager;

    CacheCallbackBridge(AssetStreamer resourceManager) {
        this.resourceManager = resourceManager;
    }

    @Override
    public void onCached(AdFormat ad) {
        resourceManager.successCallback.onCached(ad);
    }

    @Override
    public void onCacheFailed(AdFormat ad, Exception exception) {
        resourceManager.failureCallback.onCacheFailed(ad, exception);
    }

    @Override
    public void onCleaned(AdFormat ad) {
        // Cleanup notices go to the failure callback, since that interface is the one declaring
        // onCleaned.
        resourceManager.failureCallback.onCleaned(ad);
    }
}
