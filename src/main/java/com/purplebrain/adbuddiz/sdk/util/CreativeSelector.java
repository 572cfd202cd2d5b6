package com.purplebrain.adbuddiz.sdk.util;

import com.purplebrain.adbuddiz.sdk.model.AdOrientation;
import com.purplebrain.adbuddiz.sdk.model.ad.AdCreative;
import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;

public final class CreativeSelector {
	private CreativeSelector() {
	}

	/** The ad's first creative of the type for the orientation, or null. */
	public static AdCreative.CreativeEntry select(AdFormat ad, AdCreative.CreativeType type, AdOrientation orientation) {
		for (AdCreative.CreativeEntry entry : ad.getResources()) {
			if (entry.type == type && entry.orientation == orientation) {
				return entry;
			}
		}
		return null;
	}
}
