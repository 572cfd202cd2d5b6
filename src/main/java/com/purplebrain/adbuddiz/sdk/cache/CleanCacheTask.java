/*
 * Runnable that removes one ad's cached resources on a background thread while sparing those used
 * by the ads in keptAds, handing the work to the resource type's lock.
 */
package com.purplebrain.adbuddiz.sdk.cache;

import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;
import com.purplebrain.adbuddiz.sdk.util.AdLog;
import com.purplebrain.adbuddiz.sdk.util.CrashReporter;

import java.util.Collection;

final class CleanCacheTask implements Runnable {
    final AdFormat ad;
    final Collection keptAds;

    CleanCacheTask(AdFormat ad, Collection keptAds) {
        this.ad = ad;
        this.keptAds = keptAds;
    }

    @Override
    public void run() {
        try {
            ad.getResourceType().lock.clean(ad, keptAds);
        } catch (Throwable e) {
            CrashReporter.report("ABResourceManager.clean", null, e);
            AdLog.error("ABResourceManager.clean()", e);
        }
    }
}
