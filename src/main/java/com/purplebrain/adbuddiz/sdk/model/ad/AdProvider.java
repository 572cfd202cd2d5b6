package com.purplebrain.adbuddiz.sdk.model.ad;

import com.purplebrain.adbuddiz.sdk.cache.ads.resource.ResourceCacher;
import com.purplebrain.adbuddiz.sdk.model.AdOrientation;

import java.util.Arrays;

/**
 * Who made an ad: AdBuddiz itself (an image ad for an app) or a real-time bidder (HTML). Each
 * provider keeps its files apart, cached by its own ResourceCacher, which is also the lock.
 */
public enum AdProvider {
	ADBUDDIZ, RTB;

	public final ResourceCacher lock = new ResourceCacher(this);
	public final Validator validator = new Validator();

	public static Iterable<AdProvider> all() {
		return Arrays.asList(values());
	}

	public static final class Validator {
		/** An ad can be shown when it accepts the orientation and all its creatives are at hand. */
		public boolean isValid(AdFormat ad, AdOrientation orientation) {
			if (!ad.getOrientationFilter().accepts(orientation)) {
				return false;
			}
			for (AdCreative.CreativeEntry entry : ad.getResources()) {
				if (!entry.isStoredOnDisk() && entry.getContent() == null) {
					return false;
				}
			}
			return true;
		}
	}
}
