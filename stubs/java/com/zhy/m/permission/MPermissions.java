package com.zhy.m.permission;

import android.app.Activity;
import android.os.Build;

/**
 * Stand-in for MPermissions (com.zhy.m.permission, no registry serves it): asks the platform for
 * runtime permissions. The app declares no handler for the answer, so the answer goes no further.
 */
public class MPermissions {
	public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activity.requestPermissions(permissions, requestCode);
		}
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
	}
}
