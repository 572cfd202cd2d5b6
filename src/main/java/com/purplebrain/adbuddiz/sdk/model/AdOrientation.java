package com.purplebrain.adbuddiz.sdk.model;

/** The screen's orientation, as creatives are made for it. */
public enum AdOrientation {
	PORTRAIT("portrait"), LANDSCAPE("landscape");

	public final String label;

	AdOrientation(String label) {
		this.label = label;
	}

	/** The orientation to try when an ad has no creative for the given one: the other. */
	public static AdOrientation fallback(AdOrientation orientation) {
		return orientation == PORTRAIT ? LANDSCAPE : PORTRAIT;
	}
}
