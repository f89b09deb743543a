/*
 * Fragment pager adapter backed by a replaceable list. setDatas stores the caller's list itself
 * rather than a copy, then notifies. FragmentPagerAdapter calls getItem only for pages it has not
 * already created.
 */
package com.norlanor.tingtashuo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面、热门话题和看图页面的Fragment翻页适配器
 */
public class HomeAdapter extends FragmentPagerAdapter {

	private List<Fragment> datas = new ArrayList<Fragment>();

	public HomeAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setDatas(List<Fragment> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return datas.get(position);
	}

	@Override
	public int getCount() {
		return datas.size();
	}
}
