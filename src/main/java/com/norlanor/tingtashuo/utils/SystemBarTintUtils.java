/*
 * Tints an activity's status bar with a given color using the SystemBarTintManager library.
 */
package com.norlanor.tingtashuo.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class SystemBarTintUtils {

	/**
	 * 设置SystemBar的颜色
	 */
	public static void setSystemBar(Activity context, int color) {
		// Below KitKat the call does nothing; the bars are made translucent first so the tint
		// drawn by the manager shows in the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(context);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(color);
		}
	}
}
