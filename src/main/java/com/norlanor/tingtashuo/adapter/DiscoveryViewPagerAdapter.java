/*
 * Banner pager whose page list is shared with the base adapter. The private constructor hands the
 * same list to super and keeps a reference to it, so setData can replace the contents in place and
 * notify the pager.
 */
package com.norlanor.tingtashuo.adapter;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页顶部广告图的翻页适配器
 */
public class DiscoveryViewPagerAdapter extends ActivityGuideViewPageAdapter {

	private final ArrayList<View> pages;

	public DiscoveryViewPagerAdapter() {
		this(new ArrayList<View>());
	}

	private DiscoveryViewPagerAdapter(ArrayList<View> pages) {
		super(pages);
		this.pages = pages;
	}

	public void setData(List<ImageView> data) {
		pages.clear();
		pages.addAll(data);
		notifyDataSetChanged();
	}

	// 换了数据后旧的图片页全部重建
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
