/*
 * Gives the signed-in user one work and has another user add two comments and a like to it. Then
 * CommentMessageActivity is opened once per entry type, and each time the test checks the title
 * bar, the row count, and the last row's account, text and work title. Each row of entries holds,
 * in order: the type extra, the title passed as the username extra, the expected row count, and
 * the expected text of the last row.
 */
package com.norlanor.tingtashuo.activity;

import static com.norlanor.tingtashuo.activity.Works.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.norlanor.tingtashuo.R;
import com.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class CommentMessageActivityTest {

	/** Comments, @me and likes that others made on the user's works are listed, each under its own entry. */
	@Test
	public void listsCommentsAtMeAndLikes() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String[] me = Works.signIn(Works.user());
		String[] fan = Works.user();
		Works.put(me, "我的歌", 2000, 0);
		String id = "" + Works.newest(me[0], me[0]).getId();
		// Comment bodies are sent URL-encoded as UTF-8, and the rows below are expected to show
		// them decoded.
		Works.signed(fan, "/api/work/comment/put", "account", "work_id", id, "comment", URLEncoder.encode("好听[smile]", "utf-8"));
		Works.signed(fan, "/api/work/comment/put", "account", "work_id", id, "comment", URLEncoder.encode("@" + me[0] + " 再唱", "utf-8"));
		Works.signed(fan, "/api/work/like", "account", "work_id", id);

		// Type 1 expects 2 rows because both comments are counted there, while type 0 expects only
		// the one that names the user after '@'.
		String[][] entries = { { "1", "评论", "2", "好听[smile]" }, { "0", "@我的", "1", "@" + me[0] + " 再唱" }, { "2", "赞", "1", "赞了你的作品" } };
		for (String[] e : entries) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentMessageActivity.class)
					.putExtra("type", Integer.parseInt(e[0])).putExtra("username", e[1]);
			ActivityController<CommentMessageActivity> c = Robolectric.buildActivity(CommentMessageActivity.class, intent).setup();
			assertEquals(e[1], text(c.get(), R.id.title_bar_text_activity_comment_message));
			ListView lv = (ListView) c.get().findViewById(R.id.works_lv_activity_comment_message);
			Wait.until(() -> lv.getAdapter().getCount() == Integer.parseInt(e[2]));
			// Only the last row, at index count - 1, is checked. For type 1 that is index 1, and
			// it must hold the first comment put, so the list shows the newer '@' comment above
			// it.
			View row = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
			assertEquals(fan[0], text(row, R.id.account1_tv_item_comment_message_activity));
			assertEquals(e[3], text(row, R.id.context_tv_item_comment_message_activity));
			assertEquals("我的歌", text(row, R.id.title_tv_comment_message_activity));
			c.pause().stop().destroy();
		}
	}
}
