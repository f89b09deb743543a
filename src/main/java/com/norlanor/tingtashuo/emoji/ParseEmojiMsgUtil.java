/*
 * Turns bracketed face tags into image spans for display, and back into plain text for sending.
 */
package com.norlanor.tingtashuo.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情标签"[名字]"与图片之间的转换
 */
public class ParseEmojiMsgUtil {

	/**
	 * Only lowercase letters between brackets match, so "[Smile]" or "[]" stays plain text.
	 */
	private static final Pattern TAG = Pattern.compile("\\[([a-z]+)\\]");

	/**
	 * 把文字里的表情标签显示成图片(标签文字仍在, 图片盖在上面)
	 */
	public static SpannableString getExpressionString(Context context, String text) {
		SpannableString ss = new SpannableString(text);
		// Faces are 20 dp squares, so at density 2.0 each is 40 px.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		Matcher matcher = TAG.matcher(text);
		while (matcher.find()) {
			int res = EmojiParser.getFaceRes(matcher.group(1));
			// A tag with an unknown name such as "[foo]" matches the pattern but gets 0, so it
			// stays as text.
			if (res != 0) {
				Drawable drawable = context.getResources().getDrawable(res);
				drawable.setBounds(0, 0, size, size);
				ss.setSpan(new ImageSpan(drawable, matcher.group()), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}

	/**
	 * 转成要发送的文字: 表情图片下面就是它的标签, 所以去掉图片只留文字
	 */
	public static String convertToMsg(CharSequence text, Context context) {
		return text.toString();
	}
}
