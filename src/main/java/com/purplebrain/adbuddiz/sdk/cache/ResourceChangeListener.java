package com.purplebrain.adbuddiz.sdk.cache;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.cache.strategy.AdStrategy;
import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;
import com.purplebrain.adbuddiz.sdk.util.AdLog;

import org.json.JSONException;

final class ResourceChangeListener implements AssetStreamer.ResultCallback
{
    final AdManager manager;

    ResourceChangeListener(final AdManager manager) {
        super();
        this.manager = manager;
    }

    /**
     * Persists the ad only while it is still the slot's next ad. The reference comparison ignores
     * ads already replaced. A failed save is only logged.
     */
    @Override
    public final void onCached(final AdFormat adFormat) {
        final AdStrategy adStrategy = this.manager.getStrategy(adFormat.incentive);
        if (adFormat == adStrategy.nextAd) {
            try {
                adStrategy.saveNextAd(AdBuddiz.getContext(), adFormat);
            }
            catch (JSONException ex2) {
                AdLog.error("ABAdManager.onNextAdModificationListener onCached()", ex2);
            }
        }
    }
}
