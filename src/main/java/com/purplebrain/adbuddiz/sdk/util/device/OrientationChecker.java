/*
 * Reads the current screen orientation from the SDK's context configuration and maps it to one of
 * the ad model's two orientations.
 */
package com.purplebrain.adbuddiz.sdk.util.device;

import android.content.res.Configuration;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.model.AdOrientation;

public final class OrientationChecker {
	private OrientationChecker() {
	}

	/** The screen's orientation now; a square screen counts as portrait. */
	public static AdOrientation getOrientation() {
		int orientation = AdBuddiz.getContext().getResources().getConfiguration().orientation;
		// Every other value, including an undefined orientation, maps to portrait.
		return orientation == Configuration.ORIENTATION_LANDSCAPE ? AdOrientation.LANDSCAPE : AdOrientation.PORTRAIT;
	}
}
