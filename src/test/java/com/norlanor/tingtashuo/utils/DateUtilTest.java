/*
 * Covers the date helpers: the evening check and the day-of-week number are tested by moving the
 * default time zone so that the local hour is 17, 18, 19 and 20, and the date picker dialog is
 * tested by scrolling its pickers and reading the date it hands back.
 */
package com.norlanor.tingtashuo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.meldetro.DateUtils;
import com.norlanor.tingtashuo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

	@Test
	public void dayOfWeekFromSundayAndEveningFrom18To20() {
		// The default zone is global, so it is restored in finally.
		TimeZone saved = TimeZone.getDefault();
		try {
			int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
			// 本地时间17、18、19、20点
			boolean[] expected = { false, true, true, false };
			for (int i = 0; i < expected.length; i++) {
				// Picks the offset that makes the local hour 17 + i, wrapped into -12..11; e.g. at
				// 03 UTC with i = 0: (17 - 3 + 12) mod 24 - 12 = -10, and 03 UTC at UTC-10 is
				// 17:00.
				ZoneOffset zone = ZoneOffset.ofHours(Math.floorMod(17 + i - utcHour + 12, 24) - 12);
				TimeZone.setDefault(TimeZone.getTimeZone(zone));
				// True at 18 and 19 but false at 17 and 20, so the window is from 18:00 up to but
				// not including 20:00.
				assertEquals(expected[i], DateUtil.is6or8());
				// ISO numbers Monday to Sunday as 1..7, so % 7 makes Sunday 0, which is how the
				// helper counts.
				assertEquals(ZonedDateTime.now(zone).getDayOfWeek().getValue() % 7, DateUtil.getCurrentDayOfWeek());
			}
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void timeSelectorAnswersPickedDateWithinRange() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] answer = new String[1];
		TimeSelector selector = new TimeSelector(activity, new TimeSelector.ResultHandler() {
			@Override
			public void handle(String date) {
				answer[0] = date;
			}
		}, "1980-03-10", "2000-06-15");
		selector.setScrollUnit(TimeSelector.SCROLLTYPE.YEAR, TimeSelector.SCROLLTYPE.MONTH, TimeSelector.SCROLLTYPE.DAY);
		selector.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		NumberPicker year = (NumberPicker) dialog.findViewById(R.id.year_np_time_selector);
		NumberPicker month = (NumberPicker) dialog.findViewById(R.id.month_np_time_selector);
		NumberPicker day = (NumberPicker) dialog.findViewById(R.id.day_np_time_selector);
		// These maxima are the end date's month and day, so the pickers open on the last year of
		// the range.
		assertEquals(6, month.getMaxValue());
		assertEquals(15, day.getMaxValue());

		pick(year, 1980);
		// In the first year the range starts in March, so the month picker can't go lower than 3.
		assertEquals(3, month.getMinValue());
		pick(year, 1992);
		pick(month, 2);
		// 1992 is a leap year, so February has 29 days.
		assertEquals(29, day.getMaxValue());
		day.setValue(29);
		dialog.findViewById(R.id.ok_tv_time_selector).performClick();

		assertEquals("1992-02-29", answer[0]);
		// UserBaseInfoActivity读回所选日期的方式
		assertEquals(answer[0], DateUtils.getFormatString(DateUtils.getDate(answer[0], "yyyy-MM-dd"), "yyyy-MM-dd"));
		assertFalse(selector.isShowing());
	}

	/**
	 * setValue doesn't call the change listener, so this calls it with the old and new values, as
	 * a real scroll would.
	 */
	private static void pick(NumberPicker picker, int value) {
		int old = picker.getValue();
		picker.setValue(value);
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
	}
}
