package com.purplebrain.adbuddiz.sdk.cache;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.purplebrain.adbuddiz.sdk.cache.strategy.AdStrategy;
import com.purplebrain.adbuddiz.sdk.model.AdConfig;
import com.purplebrain.adbuddiz.sdk.model.AdError;
import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;
import com.purplebrain.adbuddiz.sdk.model.ad.AdProvider;
import com.purplebrain.adbuddiz.sdk.model.ad.InstalledAppsAd;
import com.purplebrain.adbuddiz.sdk.model.ad.RtbAd;
import com.purplebrain.adbuddiz.sdk.request.AdFetchTask;
import com.purplebrain.adbuddiz.sdk.request.AdResult;
import com.purplebrain.adbuddiz.sdk.util.AdLog;
import com.purplebrain.adbuddiz.sdk.util.storage.InstalledAppsStore;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Applies fetch results to the matching slot: a received ad is stored, or rejected and refetched.
 */
final class AdLoadListener implements AdFetchTask.FetchListener
{
    final AdManager manager;

    AdLoadListener(final AdManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onFetchSucceeded(final AdFetchTask task) {
        this.manager.getStrategy(task.incentive).clearRequest(task);
    }

    @Override
    public final void onAdReceived(final AdFetchTask task, final AdFormat ad) {
        final Object[] logArgs = { ad.getId(), task.incentive };
        final AdStrategy adStrategy = this.manager.getStrategy(task.incentive);
        // A received ad lifts the pause and the stored error, so validateSlot stops throwing for
        // them.
        adStrategy.paused = false;
        adStrategy.lastError = null;
        adStrategy.lastErrorMessage = null;
        synchronized (adStrategy.lock) {
            // The request that delivered first wins, and any other request still running is
            // cancelled.
            if (adStrategy.currentRequest != null && adStrategy.currentRequest != task) {
                adStrategy.currentRequest.cancel();
            }
            adStrategy.currentRequest = null;
        }
        if (ad.getType() == AdProvider.RTB) {
            final RtbAd rtbAd = (RtbAd)ad;
            final AdConfig config = ConfigManager.getInstance().getConfig();
            // RTB content longer than the configured limit is reported as INVALID_AD and
            // refetched, never stored. This assumes the config is loaded.
            if (rtbAd.content.length() > config.maxRtbContentLength) {
                final Object[] limitArgs = { rtbAd.content.length(), config.maxRtbContentLength };
                final AdResult adResult = new AdResult();
                adResult.ad = ad;
                adResult.setError(AdBuddizError.INVALID_AD);
                adResult.errorInfo = new AdError(AdError.AdErrorType.CACHE_AD, null);
                adResult.message = String.format("RTB ad content size is over the limit fixed in the configuration. %d > %d", Integer.valueOf(rtbAd.content.length()), Integer.valueOf(config.maxRtbContentLength));
                adResult.execute();
                this.manager.requestSlot(adStrategy, null);
                return;
            }
        }
        // An ad for an app already on the device is not stored. Its app id is appended to the
        // "aia" list, and a new ad is requested.
        if (AdManager.isAlreadyInstalled(ad)) {
            final Context context = AdBuddiz.getContext();
            final InstalledAppsAd installedAppsAd = (InstalledAppsAd)ad;
            new JSONArray();
            try {
                final JSONArray array = InstalledAppsStore.load(context, "aia");
                array.put(installedAppsAd.appId);
                InstalledAppsStore.save(context, "aia", array);
            }
            catch (JSONException ex2) {
                AdLog.error("ABAlreadyInstalledApps.appendAlreadyInstalledApp()", ex2);
            }
            this.manager.requestSlot(adStrategy, null);
        }
        else {
            // The ad becomes the slot's next ad, and its assets are cached.
            adStrategy.setNextAd(ad);
            this.manager.streamer.cacheAd(ad);
        }
    }

    @Override
    public final void onAdError(final AdFetchTask task, final AdFetchTask.AdRequestError error, final String message) {
        final Object[] logArgs = { error, message };
        this.manager.getStrategy(task.incentive).onRequestError(task, error, message);
    }
}
