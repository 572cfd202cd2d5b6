package com.purplebrain.adbuddiz.sdk.cache;

import com.purplebrain.adbuddiz.sdk.cache.strategy.AdStrategy;
import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;

final class ConfigReadyListener implements ConfigManager.ConfigCallback
{
    final AdManager manager;

    ConfigReadyListener(final AdManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onConfigReady() {
        // The callback is cleared first, so each config load triggers this pass once.
        ConfigManager.getInstance().setCallback((ConfigManager.ConfigCallback)null);
        for (final AdStrategy adStrategy : this.manager.strategies) {
            final AdFormat nextAd = adStrategy.nextAd;
            // Slots flagged fetching get a request, and slots flagged failed get their ad cached.
            // Both flags are then reset on every slot.
            if (adStrategy.fetching && nextAd == null) {
                this.manager.requestSlot(adStrategy, null);
            }
            if (adStrategy.failed && nextAd != null) {
                this.manager.streamer.cacheAd(nextAd);
            }
            adStrategy.fetching = false;
            adStrategy.failed = false;
        }
    }
}
