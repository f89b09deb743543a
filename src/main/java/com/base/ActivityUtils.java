/*
 * Keeps a static list of live activities so that all of them can be finished at once. BaseActivity
 * adds itself on construction and removes itself in finish() and onDestroy(). startActivity
 * finishes every listed activity, then launches the target from the callback.
 */
package com.base;

import android.app.Activity;
import android.content.Intent;

import com.fenlerio.MyutilsInitialize;

import java.util.ArrayList;
import java.util.List;

/**
 * activity的工具类
 * 
 */
public class ActivityUtils {
	private static List<Activity> ACTIVITY_STACK = new ArrayList<Activity>();

	public static synchronized void addActivity(Activity activity) {
		ACTIVITY_STACK.add(activity);
	}

	public static synchronized void removeActivity(Activity activity) {
		ACTIVITY_STACK.remove(activity);
	}

	/**
	 * 销毁所有的activity
	 * 
	 * @param callBack
	 *            销毁的回调
	 */
	public static synchronized void killAllActivity(Runnable callBack) {
		// Iterates a snapshot array because each finish() removes that activity from the list,
		// which would break an iterator over the list itself.
		for (Object obj : ACTIVITY_STACK.toArray()) {
			Activity activity = (Activity) obj;
			activity.finish();
		}
		if (callBack != null) {
			callBack.run();
		}
	}

	/**
	 * 跳转页面
	 * 
	 * @param start
	 * @param activity
	 */
	public static synchronized void startActivity(final Class<?> start,
			final Activity activity) {
		killAllActivity(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(MyutilsInitialize.getContext(), start);
				activity.startActivity(intent);
			}
		});

	}
}
