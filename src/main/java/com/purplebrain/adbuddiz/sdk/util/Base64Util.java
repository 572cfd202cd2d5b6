package com.purplebrain.adbuddiz.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 of UTF-8 text, as the SDK stores its files. decode throws IllegalArgumentException on bad input. */
public final class Base64Util {
	private Base64Util() {
	}

	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String encoded) {
		return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
