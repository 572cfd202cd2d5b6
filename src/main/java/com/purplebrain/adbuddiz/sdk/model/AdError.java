package com.purplebrain.adbuddiz.sdk.model;

/** What the SDK was doing when an error was reported, with an optional detail. */
public final class AdError {
	public enum AdErrorType {
		CACHE_AD, FETCH_VIDEO_AD
	}

	public final AdErrorType type;
	public final String detail;

	public AdError(AdErrorType type, String detail) {
		this.type = type;
		this.detail = detail;
	}
}
