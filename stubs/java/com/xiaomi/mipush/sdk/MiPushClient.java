package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Xiaomi push's MiPushClient (no registry serves it): keeps the registration, the
 * aliases and the pause switch on this device and reports each call to the Logger. Pushes come
 * as broadcasts to the app's PushMessageReceiver; while paused none is handed on.
 */
public class MiPushClient {
	private static final Set<String> ALIASES = new HashSet<String>();
	private static String appId;
	private static boolean paused;

	public static void registerPush(Context context, String id, String key) {
		appId = id;
		Logger.log("registerPush " + id);
	}

	public static void setAlias(Context context, String alias, String category) {
		if (alias != null) {
			ALIASES.add(alias);
		}
		Logger.log(appId + " aliases " + ALIASES);
	}

	public static void unsetAlias(Context context, String alias, String category) {
		ALIASES.remove(alias);
		Logger.log(appId + " aliases " + ALIASES);
	}

	public static void pausePush(Context context, String category) {
		paused = true;
		Logger.log("pausePush");
	}

	public static void resumePush(Context context, String category) {
		paused = false;
		Logger.log("resumePush");
	}

	static boolean isPaused() {
		return paused;
	}

	public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin,
			String category) {
		Logger.log("setAcceptTime " + startHour + ":" + startMin + "-" + endHour + ":" + endMin);
	}

	public static void reportMessageClicked(Context context, String msgid) {
		Logger.log("reportMessageClicked " + msgid);
	}

	/** The app must declare a receiver for the push broadcast. */
	public static void checkManifest(Context context) {
		Intent push = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
		if (context.getPackageManager().queryBroadcastReceivers(push, 0).isEmpty()) {
			throw new IllegalStateException("no receiver for " + PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		}
	}

	public static void clearNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	public static void clearNotification(Context context, int notifyId) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
	}
}
