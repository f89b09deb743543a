package com.norlanor.tingtashuo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页顶部广告图的翻页适配器
 */
public class DiscoveryViewPagerAdapter extends PagerAdapter {

	private List<ImageView> data = new ArrayList<ImageView>();

	public void setData(List<ImageView> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(data.get(position));
		return data.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 换了数据后旧的图片页全部重建
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
