/*
 * Keeps app-wide settings in static fields: ISSHARE, density and the Text account fields are
 * written at run time and read from anywhere, while colors, labels, sizes and the drafts path are
 * constants grouped in nested classes.
 */
package com.norlanor.tingtashuo.configs;

import android.os.Environment;

/* 全局配置：当前帐号、文字、颜色与尺寸 */
public class Configs {
	// 微信分享时为true，WXEntryActivity据此区分分享与登录
	public static boolean ISSHARE = false;
	// 屏幕密度，MainActivity启动时赋值
	public static float density = 1;

	/**
	 * ACCOUNT, KEY and GENDER start unset (null, null and 0) until some code assigns them.
	 */
	public static class Text {
		// 当前登录帐号
		public static String ACCOUNT;
		// 用户私钥(user_key)
		public static String KEY;
		// 性别：0未设置，1男，2女
		public static int GENDER;
		// 底部导航文字
		public static final String HOME = "首页";
		public static final String WORK = "消息";
		public static final String DISCOVERY = "发现";
		public static final String USER = "我的";
		// 草稿箱目录
		public static final String DRAFTSPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tingtashuo/drafts/";
	}

	/**
	 * Colors are ARGB ints, and the leading 0xFF makes each one fully opaque.
	 */
	public static class Color {
		public static final int THEME = 0xFFE8465A;
		public static final int GRAY = 0xFF8A8A8A;
		public static final int WHITE = 0xFFFFFFFF;
		public static final int BLACK = 0xFF222222;
		public static final int LIGHT_GRAY = 0xFFBDBDBD;
		public static final int VIFRIFICATION = 0xFFE0E0E0;
		public static final int RECODERBLUE = 0xFF3A7BD5;
	}

	public static class Size {
		// 底部导航文字大小(px)
		public static final float HOME_TEXT = 28;
	}
}
