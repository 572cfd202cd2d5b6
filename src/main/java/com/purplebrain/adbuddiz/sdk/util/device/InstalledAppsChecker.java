/*
 * Tells whether a package is installed by asking the package manager for its info.
 */
package com.purplebrain.adbuddiz.sdk.util.device;

import android.content.Context;
import android.content.pm.PackageManager;

public final class InstalledAppsChecker {
	private InstalledAppsChecker() {
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			// Flags 0 ask for no extra details; only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
