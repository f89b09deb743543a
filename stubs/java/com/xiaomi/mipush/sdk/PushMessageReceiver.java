package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Xiaomi push's PushMessageReceiver (no registry serves it): a push arrives as a
 * broadcast with ACTION_RECEIVE_MESSAGE carrying a MiPushMessage, which is handed to
 * onReceivePassThroughMessage unless the app paused push.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

	@Override
	public final void onReceive(Context context, Intent intent) {
		Object message = intent.getSerializableExtra(MiPushMessage.KEY_MESSAGE);
		if (message instanceof MiPushMessage && !MiPushClient.isPaused()) {
			onReceivePassThroughMessage(context, (MiPushMessage) message);
		}
	}

	public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);
}
