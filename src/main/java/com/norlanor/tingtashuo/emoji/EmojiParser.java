/*
 * Keeps three parallel arrays indexed alike, so entry i pairs a name, its drawable and its input
 * character; parseEmoji rewrites input characters into bracketed names, and getFaceRes maps a name
 * back to its drawable.
 */
package com.norlanor.tingtashuo.emoji;

import android.content.Context;

import com.norlanor.tingtashuo.R;

/**
 * 表情表: 每个表情在文字里写作"[名字]", 显示为对应的图片.
 * parseEmoji把输入法输入的系统emoji字符换成对应的"[名字]"标签.
 */
public class EmojiParser {

	static final String[] NAMES = { "smile", "laugh", "cry", "angry", "love", "like", "surprise", "sleep" };
	static final int[] RES = { R.drawable.face_smile, R.drawable.face_laugh, R.drawable.face_cry,
			R.drawable.face_angry, R.drawable.face_love, R.drawable.face_like, R.drawable.face_surprise,
			R.drawable.face_sleep };
	/**
	 * CODES must keep the same order and length as NAMES, since parseEmoji pairs them by index.
	 */
	private static final String[] CODES = { "\uD83D\uDE0A", "\uD83D\uDE04", "\uD83D\uDE22", "\uD83D\uDE20",
			"\u2764", "\uD83D\uDC4D", "\uD83D\uDE2E", "\uD83D\uDE34" };

	private static EmojiParser instance;

	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiParser();
		}
		return instance;
	}

	public String parseEmoji(String text) {
		for (int i = 0; i < CODES.length; i++) {
			text = text.replace(CODES[i], "[" + NAMES[i] + "]");
		}
		return text;
	}

	/**
	 * @return 表情图片, 不是表情名时返回0
	 */
	static int getFaceRes(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				return RES[i];
			}
		}
		// Also 0 for null, since equals on a name never matches null.
		return 0;
	}
}
