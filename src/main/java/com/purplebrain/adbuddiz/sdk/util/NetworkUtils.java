/*
 * Finds the device's active network through ConnectivityManager.
 */
package com.purplebrain.adbuddiz.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
	private NetworkUtils() {
	}

	/** The connected network, or null when there is none. */
	public static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but is not connected counts as none, so callers need to test only
		// for null.
		return info != null && info.isConnected() ? info : null;
	}
}
