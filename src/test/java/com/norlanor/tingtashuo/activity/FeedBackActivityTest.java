/*
 * Holds two screen checks. The feedback test signs in a fresh account and shows that a 3-character
 * text is refused with a toast while the screen stays open. It then submits a 12-character text,
 * waits for the screen to finish and finds "account: text" among the feedback entries TestServer
 * recorded. The about test reads the version label and checks that the back button finishes the
 * screen.
 */
package com.norlanor.tingtashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.norlanor.tingtashuo.R;
import com.test.TestServer;
import com.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Test
	public void feedbackOfTenCharactersReachesTheServer() {
		String account = TestServer.signIn(RuntimeEnvironment.getApplication(), "create-feedback-" + System.nanoTime());
		final ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class).setup();
		FeedBackActivity activity = controller.get();
		EditText et = (EditText) activity.findViewById(R.id.feedback_et_activity_feed_back);
		et.setText("太短了");
		activity.findViewById(R.id.submit_tv_activity_feed_back).performClick();
		// 太短了 has 3 characters, fewer than the 10 the toast names, so nothing is sent and the
		// screen stays open.
		assertEquals("反馈意见不能少于10个字符", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		String text = "希望能加上夜间模式，谢谢";
		et.setText(text);
		// The counter shows the characters left: the text has 12 characters (9, a comma, then 2),
		// so it reads 168 against a limit of 180.
		assertEquals("168", ((TextView) activity.findViewById(R.id.count_tv_activity_feed_back)).getText().toString());
		activity.findViewById(R.id.submit_tv_activity_feed_back).performClick();
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return controller.get().isFinishing();
			}
		});
		assertEquals("提交完成", ShadowToast.getTextOfLatestToast());
		// TestServer's feedback list holds one entry per submission, made of the account, a colon
		// and a space, then the text.
		assertTrue(((List<?>) TestServer.call("feedback")).contains(account + ": " + text));
		controller.pause().stop().destroy();
	}

	@Test
	public void aboutShowsTheVersion() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("当前版本1.0", ((TextView) activity.findViewById(R.id.version_tv_activity_app_about)).getText().toString());
		activity.findViewById(R.id.back_iv_activity_app_about).performClick();
		assertTrue(activity.isFinishing());
	}
}
