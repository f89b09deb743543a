/*
 * Shows a dialog of year, month and day NumberPickers bounded by the start and end dates, and
 * opens it on the end date. Each change of year or month runs updateRange, which narrows the month
 * and day bounds so no date outside the range or past the month's length can be picked. OK
 * dismisses the dialog and hands the date to ResultHandler; cancel only dismisses it.
 */
package com.norlanor.tingtashuo.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.norlanor.tingtashuo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期选择对话框: 在startDate与endDate之间选年月日, 确定后回传"yyyy-MM-dd"
 */
public class TimeSelector {

	public interface ResultHandler {
		void handle(String date);
	}

	public enum SCROLLTYPE {
		YEAR, MONTH, DAY
	}

	private final Dialog dialog;
	private final NumberPicker year;
	private final NumberPicker month;
	private final NumberPicker day;
	private final Calendar start = Calendar.getInstance();
	private final Calendar end = Calendar.getInstance();

	public TimeSelector(Context context, final ResultHandler resultHandler, String startDate, String endDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try {
			// If a string fails to parse, the stack trace is printed and that bound keeps the
			// current time from Calendar.getInstance; when start fails, end is never parsed and
			// keeps it too.
			start.setTime(sdf.parse(startDate));
			end.setTime(sdf.parse(endDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_time_selector);
		year = (NumberPicker) dialog.findViewById(R.id.year_np_time_selector);
		month = (NumberPicker) dialog.findViewById(R.id.month_np_time_selector);
		day = (NumberPicker) dialog.findViewById(R.id.day_np_time_selector);
		year.setMinValue(start.get(Calendar.YEAR));
		year.setMaxValue(end.get(Calendar.YEAR));
		year.setValue(end.get(Calendar.YEAR));
		NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateRange();
			}
		};
		year.setOnValueChangedListener(onChange);
		month.setOnValueChangedListener(onChange);
		// The order matters because NumberPicker keeps a value inside its current bounds. The
		// month bounds for the end year are set before the end month, and the day bounds for that
		// month before the end day.
		updateRange();
		month.setValue(end.get(Calendar.MONTH) + 1);
		updateRange();
		day.setValue(end.get(Calendar.DAY_OF_MONTH));

		dialog.findViewById(R.id.cancel_tv_time_selector).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.ok_tv_time_selector).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				resultHandler.handle(String.format(Locale.US, "%04d-%02d-%02d", year.getValue(),
						month.getValue(), day.getValue()));
			}
		});
	}

	/**
	 * 月、日的可选范围随所选年月变化, 不超出起止日期
	 */
	private void updateRange() {
		int y = year.getValue();
		boolean startYear = y == start.get(Calendar.YEAR);
		boolean endYear = y == end.get(Calendar.YEAR);
		month.setMinValue(startYear ? start.get(Calendar.MONTH) + 1 : 1);
		month.setMaxValue(endYear ? end.get(Calendar.MONTH) + 1 : 12);
		int m = month.getValue();
		// Calendar months are 0-based, hence the +1 and m - 1. For example, from 2015-03-20 to
		// 2016-02-10: in 2015 month 3 the days run 20 to 31, in 2015 month 4 they run 1 to 30 from
		// the calendar, and in 2016 month 2 they run 1 to 10.
		day.setMinValue(startYear && m == start.get(Calendar.MONTH) + 1 ? start.get(Calendar.DAY_OF_MONTH) : 1);
		day.setMaxValue(endYear && m == end.get(Calendar.MONTH) + 1 ? end.get(Calendar.DAY_OF_MONTH)
				: new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 只有列出的单位可以滚动
	 */
	public void setScrollUnit(SCROLLTYPE... types) {
		List<SCROLLTYPE> list = Arrays.asList(types);
		year.setEnabled(list.contains(SCROLLTYPE.YEAR));
		month.setEnabled(list.contains(SCROLLTYPE.MONTH));
		day.setEnabled(list.contains(SCROLLTYPE.DAY));
	}

	public void show() {
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
