/*
 * ViewPager whose swipe handling can be turned off, while setCurrentItem still changes pages.
 */
package com.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止滑动翻页的ViewPager，禁止后仍可由标签切换页面
 */
public class GearViewPager extends ViewPager {

	private boolean canScroll = true;

	public GearViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** false时不能滑动翻页 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When canScroll is false, both methods return false without calling super, so the pager
		// neither takes touches from its children nor consumes swipes.
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}
}
