/*
 * install replaces the default uncaught-exception handler for every thread. On a crash it logs the
 * exception, puts the cause chain into an intent for DefaultErrorActivity, starts that activity in
 * a fresh task and kills the process. The activity reads the text back with
 * getAllErrorDetailsFromIntent.
 */
package com.norlanor.tingtashuo.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.norlanor.tingtashuo.activity.DefaultErrorActivity;

/**
 * 程序崩溃时打开DefaultErrorActivity显示异常, 而不是系统的"已停止运行"
 */
public class CustomActivityOnCrash {

	private static final String EXTRA_ERROR_DETAILS = "error_details";

	public static void install(Context context) {
		final Context appContext = context.getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				Log.e("CustomActivityOnCrash", "uncaught exception", throwable);
				// 异常链逐层一行, 最里层(根本原因)在最后
				StringBuilder details = new StringBuilder();
				for (Throwable t = throwable; t != null; t = t.getCause()) {
					details.append(t).append('\n');
				}
				Intent intent = new Intent(appContext, DefaultErrorActivity.class);
				intent.putExtra(EXTRA_ERROR_DETAILS, details.toString().trim());
				// NEW_TASK is needed to start an activity from the application context, and
				// CLEAR_TASK drops the crashed task's activities.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				appContext.startActivity(intent);
				Process.killProcess(Process.myPid());
			}
		});
	}

	public static String getAllErrorDetailsFromIntent(Context context, Intent intent) {
		// Null when the intent did not come from the crash handler.
		return intent.getStringExtra(EXTRA_ERROR_DETAILS);
	}
}
