/*
 * Checks, under Robolectric, that GearUtils.bind links a GearLinearLayout of tabs to a
 * GearViewPager. The first tab starts selected. Clicking a tab moves the pager to the page with
 * the same index and leaves only that tab selected, even after the caller has set its own
 * page-change listener.
 */
package com.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GearUtilsTest {
	/**
	 * Keeps the last state that tabStatus was given in on, so the test can read which tabs the
	 * binding turned on or off.
	 */
	static class Tab extends View implements Selected {
		boolean on;

		Tab(Context context) {
			super(context);
		}

		public void tabStatus(boolean state) {
			on = state;
		}
	}

	@Test
	public void tappedTabShowsItsPageAndIsSelected() {
		Context context = RuntimeEnvironment.getApplication();
		GearLinearLayout bar = new GearLinearLayout(context, null);
		Tab[] tabs = { new Tab(context), new Tab(context), new Tab(context) };
		for (Tab tab : tabs) {
			bar.addView(tab);
		}
		GearViewPager pager = new GearViewPager(context, null);
		GearUtils.bind(bar, pager, new PagerAdapter() {
			public int getCount() {
				return 3;
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// Each page is a bare view added to the pager and returned as its own key, which
			// isViewFromObject matches by identity.
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(container.getContext());
				container.addView(page);
				return page;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// a caller's own listener, as HotTopicActivity sets after bind
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener());
		assertTrue(tabs[0].on);

		tabs[2].performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs[2].on);
		assertFalse(tabs[0].on || tabs[1].on);
	}
}
