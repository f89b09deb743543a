package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for MPermissions' @PermissionDenied (no registry serves it): marks the activity's
 * method that MPermissions calls when the permissions asked for with this request code are
 * refused (any of them).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionDenied {
	int value();
}
