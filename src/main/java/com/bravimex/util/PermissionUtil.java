package com.bravimex.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the app holds a permission.
 */
public class PermissionUtil {

	public boolean checkHasPermission(Context context, String permission) {
		// Also true when the calling process of an IPC holds the permission.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
