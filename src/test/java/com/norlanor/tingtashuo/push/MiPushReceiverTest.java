/*
 * Sends a like push through the app's own broadcast receiver and checks both the count kept for
 * that push type and the rows in the push table: a message with a notification text raises both by
 * one, and a message without one changes neither.
 */
package com.norlanor.tingtashuo.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.sql.DataBaseBean;
import com.test.Wait;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MiPushReceiverTest {
	private static final PushTypeEnum LIKE = PushTypeEnum.NOTIFY_LIKE;

	@Test
	public void pushWithNotificationRaisesItsTypeCountAndRow() {
		Context context = RuntimeEnvironment.getApplication();
		// MainApplication counted the table at start; wait for that count before pushing
		final int before = rows();
		// The start-up count runs in the background, so pushing before it finishes would let it
		// overwrite the new total.
		Wait.until(() -> LIKE.getNum() == before);

		// The row is stored asynchronously, so the test waits for the table before checking the
		// count.
		push(context, true);
		Wait.until(() -> rows() == before + 1);
		assertEquals(before + 1, LIKE.getNum());

		push(context, false);
		// Running everything queued on the main thread first means the assertions see anything the
		// receiver posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, LIKE.getNum());
		assertEquals(before + 1, rows());
	}

	/**
	 * Builds a MiPushMessage carrying the type, and the notification text only when asked, then
	 * broadcasts it to this app's package alone.
	 */
	private static void push(Context context, boolean notification) {
		Map<String, String> extra = new HashMap<String, String>();
		if (notification) {
			extra.put("NOTIFICATION", "新的喜欢");
		}
		extra.put("NOTIFICATION_TYPE", LIKE.name());
		MiPushMessage message = new MiPushMessage();
		message.getExtra().putAll(extra);
		context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
				.setPackage(context.getPackageName()).putExtra(MiPushMessage.KEY_MESSAGE, message));
	}

	/**
	 * Only rows of the like type are counted, so rows of other types don't affect the result.
	 */
	private static int rows() {
		return (int) DatabaseUtils.queryNumEntries(DataBaseBean.getDatabase(), "tablepush", "type = ?",
				new String[] { LIKE.name() });
	}
}
