/*
 * Runnable that does the cache work for one ad on the thread AssetStreamer starts, handing the ad
 * to its resource type's lock.
 */
package com.purplebrain.adbuddiz.sdk.cache;

import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;
import com.purplebrain.adbuddiz.sdk.util.AdLog;
import com.purplebrain.adbuddiz.sdk.util.CrashReporter;

final class CacheAdTask implements Runnable {
    final AdFormat ad;

    CacheAdTask(AdFormat ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        try {
            ad.getResourceType().lock.cache(ad);
        } catch (Throwable e) {
            CrashReporter.report("ABResourceManager.cacheAd", this.ad, e);
            AdLog.error("ABResourceManager.cacheAd()", e);
        }
    }
}
