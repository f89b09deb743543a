/*
 * Date helpers built on SimpleDateFormat with the China locale and on Calendar in the default time
 * zone. They format and parse by pattern, compute age in whole years, and choose a relative label:
 * today, yesterday, the day before, this year or earlier.
 */
package com.meldetro;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，相对时间的划分见{@link DateType}
 */
public class DateUtils {

	/** 可用作文件名的时间串，如20160512183005，不含"." */
	public static String getSimpleDateString(Date date) {
		return getFormatString(date, "yyyyMMddHHmmss");
	}

	public static String getFormatString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static Date getDate(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
	}

	/** 按出生时间计算周岁 */
	public static int getAge(long birthMillis) {
		Calendar now = Calendar.getInstance();
		Calendar birthday = Calendar.getInstance();
		birthday.setTimeInMillis(birthMillis);
		int age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
		// Adds the year difference to the birth date and subtracts one if that anniversary is
		// still ahead. For a birth in September asked about in May sixteen calendar years later,
		// the anniversary lands in September, still ahead, so the result is 16 - 1 = 15.
		birthday.add(Calendar.YEAR, age);
		return birthday.after(now) ? age - 1 : age;
	}

	/** 今天、昨天、前天显示为"今天 18:30"，今年内为"05-12 18:30"，更早为"2015-05-12" */
	public static String getFormatString(long millis) {
		Date date = new Date(millis);
		switch (getDateType(millis)) {
		case TODAY:
			return "今天 " + getFormatString(date, "HH:mm");
		case YESTERDAY:
			return "昨天 " + getFormatString(date, "HH:mm");
		case BEFORE_YESTERDAY:
			return "前天 " + getFormatString(date, "HH:mm");
		case THIS_YEAR:
			return getFormatString(date, "MM-dd HH:mm");
		default:
			return getFormatString(date, "yyyy-MM-dd");
		}
	}

	private static DateType getDateType(long millis) {
		Calendar day = Calendar.getInstance();
		// Midnight today is the first boundary, and each loop step moves it back one day. A time
		// at or after today's midnight is TODAY, at or after yesterday's midnight is YESTERDAY,
		// and so on. A future time also counts as TODAY.
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		DateType[] days = { DateType.TODAY, DateType.YESTERDAY, DateType.BEFORE_YESTERDAY };
		for (DateType type : days) {
			if (millis >= day.getTimeInMillis()) {
				return type;
			}
			day.add(Calendar.DAY_OF_MONTH, -1);
		}
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(millis);
		// Anything older than the day before yesterday is compared only by calendar year.
		return date.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? DateType.THIS_YEAR
				: DateType.BEFORE_THIS_YEAR;
	}
}
