/*
 * Formats durations given in milliseconds or seconds as zero-padded minutes:seconds text.
 */
package com.norlanor.tingtashuo.utils;

public class TimeUitls {

	/**
	 * 毫秒转分秒
	 */
	public static String milliSecondToMinute(int milliSencond) {

		int oneMinute = 60 * 1000;
		int minutes = milliSencond / oneMinute;
		int sencond = (milliSencond - minutes * oneMinute) / 1000;

		return getNum(minutes) + ":" + getNum(sencond);
	}

	/**
	 * 秒转分秒
	 */

	public static String secondToMinute(int second) {

		int oneMinute = 60;
		int minutes = second / oneMinute;
		int mSecond = second - minutes * oneMinute;

		return getNum(minutes) + ":" + getNum(mSecond);
	}

	private static String getNum(int i) {
		// Pads single digits, e.g. 125000 ms is 2 minutes and 5 seconds and comes out as 02:05.
		return i >= 10 ? i + "" : "0" + i;
	}

}
