/*
 * Checks the emoji round trip: a face picked from the panel's grid goes into the text box as an
 * image, becomes a bracketed tag in the message sent, and that tag turns back into an image on the
 * way in, along with an input-method emoji mapped to its tag.
 */
package com.norlanor.tingtashuo.emoji;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiTest {

	@Test
	public void facesGoToTagsAndBackToImages() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final EditText input = new EditText(activity);
		input.setText("好听");
		final int[] deleted = new int[1];
		FrameLayout panel = new FrameLayout(activity);
		// The helper puts its face grid into the panel as the first child, which is what
		// getChildAt(0) below finds.
		SelectFaceHelper helper = new SelectFaceHelper(activity, panel);
		helper.setFaceOpreateListener(new SelectFaceHelper.OnFaceOprateListener() {
			@Override
			public void onFaceSelected(SpannableString spanEmojiStr) {
				input.append(spanEmojiStr);
			}

			@Override
			public void onFaceDeleted() {
				deleted[0]++;
			}
		});
		GridView faces = (GridView) panel.getChildAt(0);
		// Position 0 is the face whose tag the assertion below shows to be [smile].
		faces.performItemClick(null, 0, 0);
		// The last cell is the delete key: it only calls onFaceDeleted, and this listener just
		// counts it, so the face stays in the text.
		faces.performItemClick(null, faces.getCount() - 1, 0);
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
		assertEquals(1, deleted[0]);

		// The image span is written back as its tag, giving "好听[smile]".
		String sent = ParseEmojiMsgUtil.convertToMsg(input.getText(), activity);
		assertEquals("好听[smile]", sent);

		// 收到的文字里还有输入法的emoji
		String content = EmojiParser.getInstance(activity).parseEmoji(sent + "\uD83D\uDE22[nope]");
		// The surrogate pair becomes [cry], while the unknown [nope] is kept as plain text.
		assertEquals("好听[smile][cry][nope]", content);
		SpannableString shown = ParseEmojiMsgUtil.getExpressionString(activity, content);
		ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		assertEquals("[cry]", spans[1].getSource());
		// "好听" is 2 chars and "[smile]" is 7, so "[cry]" starts at 9.
		assertEquals(9, shown.getSpanStart(spans[1]));
	}
}
