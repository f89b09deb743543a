/*
 * Checks ViewUtils.inject and SwitchButton under Robolectric. inject is tried on the same
 * hand-built row in two ways: on an activity, whose @ViewInject fields are filled from its content
 * view, and on a plain holder given the row as root. A field whose id is not in the row stays
 * null.
 */
package com.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {
	public static class Screen extends Activity {
		@ViewInject(1) TextView title;
		/**
		 * No view in the row has id 3, so inject must leave this field null.
		 */
		@ViewInject(3) View absent;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(row(this));
			ViewUtils.inject(this);
		}
	}

	static class Holder {
		@ViewInject(1) TextView title;
		@ViewInject(2) ImageView icon;
	}

	/**
	 * Ids are set by hand because the row has no layout resource: the text view gets 1 and the
	 * image view 2.
	 */
	static View row(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.addView(new TextView(context));
		row.addView(new ImageView(context));
		row.getChildAt(0).setId(1);
		row.getChildAt(1).setId(2);
		return row;
	}

	@Test
	public void injectFillsActivityAndViewHolderFields() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		assertSame(screen.findViewById(1), screen.title);
		assertNull(screen.absent);

		View root = row(screen);
		Holder holder = new Holder();
		ViewUtils.inject(holder, root);
		assertSame(root.findViewById(1), holder.title);
		assertSame(root.findViewById(2), holder.icon);
	}

	@Test
	public void switchTurnsOnAfterItsOffColorChanges() {
		SwitchButton button = new SwitchButton(Robolectric.buildActivity(Screen.class).setup().get());
		// A one-slot array lets the listener lambda pass isOn back to the test.
		final boolean[] on = new boolean[1];
		button.setOnButtonSelectListener((isOn, b) -> on[0] = isOn);
		button.setColor(Color.BLUE, null, null);
		button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(on[0]);
	}
}
