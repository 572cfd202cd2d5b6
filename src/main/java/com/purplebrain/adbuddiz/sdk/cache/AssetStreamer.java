/*
 * Runs ad resource caching and cleanup on new background threads and reports outcomes through two
 * callbacks. cacheAd registers a CacheCallbackBridge on the ad's resource-type lock and then
 * starts a CacheAdTask, so events from the cacher come back to successCallback and
 * failureCallback; both fields must be set before cacheAd is called. cleanCache starts a
 * CleanCacheTask, and openAdStream reads a creative either from disk or from its inline content.
 */
package com.purplebrain.adbuddiz.sdk.cache;

import android.annotation.SuppressLint;
import android.content.Context;

import com.purplebrain.adbuddiz.sdk.cache.ads.resource.ResourceCacher;
import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;
import com.purplebrain.adbuddiz.sdk.model.ad.AdCreative.CreativeEntry;
import com.purplebrain.adbuddiz.sdk.util.FileStorage;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;

public final class AssetStreamer {

	public interface ResultCallback {
		void onCached(AdFormat ad);
	}

	public interface CacheCallback {
		void onCacheFailed(AdFormat ad, Exception exception);

		void onCleaned(AdFormat ad);
	}

	/**
	 * Package-private so CacheCallbackBridge can read them when an event arrives; failureCallback
	 * also receives cleanup notices.
	 */
	ResultCallback successCallback = null;
	CacheCallback failureCallback = null;
	private ResourceCacher.CacheListener listener = new CacheCallbackBridge(this);

	public static InputStream openAdStream(Context c, CreativeEntry resource) throws FileNotFoundException {
		InputStream in = null;
		// Inline content is turned into UTF-8 bytes, so inline text is streamed the same way as a
		// stored file.
		if (resource.isStoredOnDisk()) {
			in = FileStorage.openResource(c, resource);
		} else {
			try {
				in = new ByteArrayInputStream(resource.getContent().getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
		}
		return in;
	}

	@SuppressLint("NewApi")
	public final void cacheAd(AdFormat ad) {
		if (ad != null) {
			if (ConfigManager.getInstance().getConfig() == null) {
				failureCallback.onCacheFailed(ad, new Exception("Cannot cache an ad without config."));
			} else if (ad.getResources().isEmpty()) {
				failureCallback.onCacheFailed(ad, new Exception("Cannot cache an ad without resource."));
			} else {
				// The listener is set before the thread starts, so no result from the cache run
				// can arrive without a route back here.
				ad.getResourceType().lock.setListener(listener);
				try {
					new Thread(new CacheAdTask(ad)).start();
				} catch (InternalError e) {
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public final void cleanCache(AdFormat ad, Collection keepAds) {
		// A null ad, or one that another strategy still holds in keepAds, is left untouched.
		if ((ad != null) && (!keepAds.contains(ad))) {
			new Thread(new CleanCacheTask(ad, keepAds)).start();
		}
	}
}
