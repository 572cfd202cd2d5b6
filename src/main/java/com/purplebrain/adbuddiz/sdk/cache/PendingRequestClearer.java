package com.purplebrain.adbuddiz.sdk.cache;

import com.purplebrain.adbuddiz.sdk.cache.strategy.AdStrategy;
import com.purplebrain.adbuddiz.sdk.request.AdFetchTask;
import com.purplebrain.adbuddiz.sdk.request.Request;

final class PendingRequestClearer implements Request.RequestListener
{
    final AdManager manager;

    PendingRequestClearer(final AdManager manager) {
        super();
        this.manager = manager;
    }

    /**
     * Clears the slot's request only if it is still this one. A newer request set by requestSlot
     * is left in place.
     */
    @Override
    public final void onRequestDone(final Request request) {
        final AdStrategy adStrategy = this.manager.getStrategy(((AdFetchTask)request).incentive);
        synchronized (adStrategy.lock) {
            if (adStrategy.currentRequest == request) {
                adStrategy.currentRequest = null;
            }
        }
    }
}
