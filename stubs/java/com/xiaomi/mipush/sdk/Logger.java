package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Stand-in for Xiaomi push's Logger (no registry serves it): holds the app's LoggerInterface, to
 * which MiPushClient reports each call.
 */
public class Logger {
	private static LoggerInterface logger;

	public static void setLogger(Context context, LoggerInterface newLogger) {
		logger = newLogger;
		logger.setTag(context.getPackageName());
	}

	static void log(String content) {
		if (logger != null) {
			logger.log(content);
		}
	}
}
