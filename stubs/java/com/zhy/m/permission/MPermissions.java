package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Stand-in for MPermissions (com.zhy.m.permission, no registry serves it): asks the platform for
 * runtime permissions, and hands the answer to the activity's no-argument method marked
 * {@link PermissionGrant} (all granted) or {@link PermissionDenied} (any refused) with the request
 * code, if it has one.
 */
public class MPermissions {
	public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activity.requestPermissions(permissions, requestCode);
		} else {
			// Before Android 6 every permission is granted at install.
			int[] granted = new int[permissions.length];
			Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
			onRequestPermissionsResult(activity, requestCode, permissions, granted);
		}
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		// An empty answer means the request was broken off.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		for (Method method : activity.getClass().getDeclaredMethods()) {
			PermissionGrant grant = method.getAnnotation(PermissionGrant.class);
			PermissionDenied denied = method.getAnnotation(PermissionDenied.class);
			if (granted ? grant != null && grant.value() == requestCode
					: denied != null && denied.value() == requestCode) {
				try {
					method.setAccessible(true);
					method.invoke(activity);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
