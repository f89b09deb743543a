/*
 * Checks DiscussActivity, the comment screen of one work, from both users' sides. The author puts
 * a work and a first comment. Another user signs in, sees that comment on the others' side, picks
 * a face from the emoji panel, sends a comment and sees it on the own side. The author then signs
 * in again and sees the mirror image. assertFace checks both the raw text and the one ImageSpan
 * drawn for it, and open builds the screen with the work passed as the workitem extra.
 */
package com.norlanor.tingtashuo.activity;

import static com.norlanor.tingtashuo.activity.Works.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.response.Work_list_list;
import com.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscussActivityTest {

	/** The work's comments are listed, own ones on the own side; a comment sent with a face shows for both users. */
	@Test
	public void listsCommentsAndSendsOneWithAFace() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String[] author = Works.user();
		Works.put(author, "评论我", 3000, 0);
		Work_list_list work = Works.newest(author[0], author[0]);
		Works.signed(author, "/api/work/comment/put", "account", "work_id", "" + work.getId(), "comment", "%E4%BD%A0%E5%A5%BD");
		String[] me = Works.signIn(Works.user());

		ActivityController<DiscussActivity> c = open(work);
		ListView lv = (ListView) c.get().findViewById(R.id.lv_discuss_activity);
		Wait.until(() -> lv.getAdapter().getCount() == 1);
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals(author[0], text(first, R.id.item_others_username_tv_username));
		assertEquals("你好", text(first, R.id.item_tv_content));

		c.get().findViewById(R.id.emoji_iv_discuss_activity).performClick();
		// The face grid is the first child of add_tool, which the emoji button has just opened.
		// Its last item acts as delete and item 0 inserts a face.
		GridView faces = (GridView) ((android.view.ViewGroup) c.get().findViewById(R.id.add_tool)).getChildAt(0);
		EditText input = (EditText) c.get().findViewById(R.id.input_et_discuss_activity);
		// The panel's delete takes a typed ']' with no '[' before it as one character.
		input.setText("好]");
		// The caret sits at the end, index 2, because delete removes what stands before the caret:
		// "好]" becomes "好".
		input.setSelection(2);
		faces.performItemClick(null, faces.getCount() - 1, 0);
		assertEquals("好", input.getText().toString());
		input.setText("");
		// Face item 0 goes into the empty input, and 好听 is appended after it, giving the
		// "[smile]好听" that assertFace expects.
		faces.performItemClick(null, 0, 0);
		input.append("好听");
		c.get().findViewById(R.id.send_bt_discuss_activity).performClick();
		Wait.until(() -> lv.getAdapter().getCount() == 2);
		// The input is expected to be empty once the sent comment shows as the second row.
		assertEquals("", input.getText().toString());
		View mine = lv.getAdapter().getView(1, null, lv);
		// A row drawn on the own side has the me_item_iv_me view. Rows on the others' side lack
		// it, so findViewById returns null for them.
		assertNotNull(mine.findViewById(R.id.me_item_iv_me));
		assertFace(text(mine, R.id.item_tv_content), mine);
		c.pause().stop().destroy();

		Works.signIn(author);
		c = open(work);
		ListView lv2 = (ListView) c.get().findViewById(R.id.lv_discuss_activity);
		Wait.until(() -> lv2.getAdapter().getCount() == 2);
		// Now the author's comment at index 0 is on the own side and the other user's comment at
		// index 1 is not, the reverse of the first pass.
		assertNotNull(lv2.getAdapter().getView(0, null, lv2).findViewById(R.id.me_item_iv_me));
		View theirs = lv2.getAdapter().getView(1, null, lv2);
		assertNull(theirs.findViewById(R.id.me_item_iv_me));
		assertEquals(me[0], text(theirs, R.id.item_others_username_tv_username));
		assertFace(text(theirs, R.id.item_tv_content), theirs);
		c.pause().stop().destroy();
	}

	private static void assertFace(String text, View row) {
		assertEquals("[smile]好听", text);
		Spanned shown = (Spanned) ((TextView) row.findViewById(R.id.item_tv_content)).getText();
		// Exactly one ImageSpan means the [smile] token was drawn as a picture, while the text
		// itself still holds the token.
		assertTrue(shown.getSpans(0, shown.length(), ImageSpan.class).length == 1);
	}

	private static ActivityController<DiscussActivity> open(Work_list_list work) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussActivity.class).putExtra("workitem", work);
		return Robolectric.buildActivity(DiscussActivity.class, intent).setup();
	}
}
