/*
 * Shows one alert dialog and two action sheets, then checks the texts each one shows, that a
 * button tap closes the dialog, and which position each tap reports to the shared listener.
 */
package com.norlanor.tingtashuo.popdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.activity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertViewTest {

	/**
	 * The positions reported, in tap order, across all three dialogs.
	 */
	private final List<Integer> taps = new ArrayList<Integer>();
	private final OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(Object o, int position) {
			taps.add(position);
		}
	};

	@Test
	public void showsTextAndButtonsAndReportsTappedPosition() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// An alert with a cancel button and one other button; the other buttons count positions
		// from 0.
		new AlertView("提醒", "手机绑定成功后不可更改", "我再想想", null, new String[] { "知道了" }, activity,
				AlertView.Style.Alert, listener).show();
		assertEquals("提醒", ((TextView) activity.findViewById(R.id.title_tv_alertview)).getText().toString());
		assertEquals("手机绑定成功后不可更改", ((TextView) activity.findViewById(R.id.msg_tv_alertview)).getText().toString());
		Screens.tap(activity, "知道了");
		// Once a button is tapped the dialog is dismissed, so its title view is gone from the
		// activity.
		assertNull(activity.findViewById(R.id.title_tv_alertview));

		new AlertView("确定要放弃本次录音?", null, "取消", null, new String[] { "放弃", "存草稿" }, activity,
				AlertView.Style.ActionSheet, listener).show();
		// With a null message the sheet hides the message view.
		assertEquals(View.GONE, activity.findViewById(R.id.msg_tv_alertview).getVisibility());
		// "存草稿" is the second of the other buttons, so position 1.
		Screens.tap(activity, "存草稿");
		new AlertView("请选择", null, "取消", null, new String[] { "拍照", "从相册选取" }, activity,
				AlertView.Style.ActionSheet, listener).show();
		// The cancel button reports -1, not a position among the others.
		Screens.tap(activity, "取消");

		assertEquals("[0, 1, -1]", taps.toString());
	}
}
