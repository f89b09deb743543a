/*
 * bind links a tab bar and a GearViewPager both ways: clicking a tab switches to its page, a page
 * change marks which tab is selected, and the current page is marked at once.
 */
package com.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 把标签栏和ViewPager绑定在一起
 */
public class GearUtils {

	/**
	 * 为pager设置adapter；layout中第i个{@link Selected}子视图对应第i页，点击时切换到该页，
	 * 页面改变时选中对应的标签
	 */
	public static void bind(GearLinearLayout layout, final GearViewPager pager, PagerAdapter adapter) {
		pager.setAdapter(adapter);
		final List<Selected> tabs = new ArrayList<Selected>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof Selected) {
				// The page index counts only Selected children, so other views between tabs don't
				// shift it; children [tab, divider, tab] map to pages 0 and 1.
				final int page = tabs.size();
				tabs.add((Selected) child);
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pager.setCurrentItem(page);
					}
				});
			}
		}
		// 用add而不是set，调用者之后设置的监听不会覆盖它
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(tabs, position);
			}
		});
		// Marks the starting tab here, since the listener fires only on later changes.
		select(tabs, pager.getCurrentItem());
	}

	private static void select(List<Selected> tabs, int position) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).tabStatus(i == position);
		}
	}
}
