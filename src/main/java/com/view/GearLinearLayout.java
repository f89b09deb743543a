/*
 * Plain LinearLayout subclass with only the XML constructor; GearUtils.bind reads its children as
 * tabs.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 标签栏：实现{@link Selected}的子视图依次对应{@link GearViewPager}的各页，由{@link GearUtils#bind}绑定
 */
public class GearLinearLayout extends LinearLayout {

	public GearLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
