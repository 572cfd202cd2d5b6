package com.purplebrain.adbuddiz.sdk.cache;

import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.purplebrain.adbuddiz.sdk.model.AdConfig;
import com.purplebrain.adbuddiz.sdk.model.AdError;
import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;
import com.purplebrain.adbuddiz.sdk.request.AdResult;
import com.purplebrain.adbuddiz.sdk.util.RewardedAdCleanedEvent;
import com.purplebrain.adbuddiz.sdk.util.InterstitialCleanedEvent;
import com.purplebrain.adbuddiz.sdk.util.EventBus;

final class AdFailureListener implements AssetStreamer.CacheCallback
{
    final AdManager manager;

    AdFailureListener(final AdManager manager) {
        super();
        this.manager = manager;
    }

    /**
     * Non-incentive ads post an InterstitialCleanedEvent on EventBus. Incentive ads post an RewardedAdCleanedEvent on
     * EventBus too.
     */
    @Override
    public final void onCleaned(final AdFormat adFormat) {
        if (!adFormat.incentive) {
            EventBus.post(new InterstitialCleanedEvent());
            return;
        }
        EventBus.post(new RewardedAdCleanedEvent());
    }

    @Override
    public final void onCacheFailed(final AdFormat adFormat, final Exception ex) {
        final AdConfig config = ConfigManager.getInstance().getConfig();
        if (config != null && config.reportedErrors.contains(AdBuddizError.INVALID_AD)) {
            final AdError adError = new AdError(AdError.AdErrorType.CACHE_AD, null);
            final AdResult adResult = new AdResult();
            adResult.ad = adFormat;
            adResult.setError(AdBuddizError.INVALID_AD);
            adResult.errorInfo = adError;
            adResult.setException(ex);
            adResult.execute();
        }
        this.manager.clearSlot(adFormat.incentive);
    }
}
