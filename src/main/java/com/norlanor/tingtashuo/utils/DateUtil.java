/*
 * Reads the current weekday and hour from the default Calendar.
 */
package com.norlanor.tingtashuo.utils;

import java.util.Calendar;

public class DateUtil {

	/**
	 * @return 今天星期几, 0为星期日, 6为星期六
	 */
	public static int getCurrentDayOfWeek() {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence the minus one.
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * @return 现在是否在18:00到20:00之间
	 */
	public static boolean is6or8() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// 20:00 itself returns false.
		return hour >= 18 && hour < 20;
	}
}
