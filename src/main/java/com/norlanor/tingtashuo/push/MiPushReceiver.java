/*
 * Forwards each Xiaomi push pass-through message, with its context, to PushUtils.parserMessage; no
 * other receiver callback is overridden here.
 */
package com.norlanor.tingtashuo.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 接收小米推送的消息,交给PushUtils解析计数
 */
public class MiPushReceiver extends PushMessageReceiver {
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		PushUtils.parserMessage(message, context);
	}
}
