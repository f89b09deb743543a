/*
 * Adapts a list of Work_Topic items for a popup list and shows each title wrapped in hash marks,
 * so a title "music" appears as "#music#".
 */
package com.norlanor.tingtashuo.adapter;

import android.content.Context;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.response.Work_Topic;
import com.norlanor.tingtashuo.utils.MyBaseAdapter;
import com.norlanor.tingtashuo.utils.ViewHolder;

public class BasePopupWindowLvAdapter extends MyBaseAdapter<Work_Topic> {

	public BasePopupWindowLvAdapter(Context context, int resID) {
		super(context, resID);
	}

	@Override
	public void setData(ViewHolder viewHodler, int position) {
		Work_Topic wt = getList().get(position);

		viewHodler.tvSetText(R.id.tv_item_lv_pop_window, "#" + wt.getTitle()
				+ "#");
	}

}
