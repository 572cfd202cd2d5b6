/*
 * Checks whether the host app itself holds a permission by asking the package manager about the
 * app's own package name.
 */
package com.purplebrain.adbuddiz.sdk.util.system;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {
	private PermissionUtils() {
	}

	public static boolean hasPermission(Context context, String permission) {
		return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
}
