/*
 * Drop-down popup listing the work topics whose end value is nonzero. Tapping one puts the topic
 * title, wrapped in # marks, in front of the bound EditText's text, moves the cursor to the end
 * and closes the popup. showPopupWindow toggles between showing under an anchor and dismissing,
 * and getTitle returns the last text built this way.
 */
package com.norlanor.tingtashuo.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.adapter.BasePopupWindowLvAdapter;
import com.norlanor.tingtashuo.response.Work_Topic;

import java.util.ArrayList;
import java.util.List;

public class BasePopupWindow extends PopupWindow
{
	private View conentView;
	private Context context;
	private String title;
	private EditText et;

	public BasePopupWindow(Context context, List<Work_Topic> list, EditText et)
	{
		this.context = context;
		this.et = et;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.layout_base_popuo_window, null);

		int w = this.context.getResources().getDisplayMetrics().widthPixels;
		this.setContentView(conentView);
		// Width is the screen width divided by 2.5, e.g. 1080 px gives 432 px; height wraps the
		// list.
		this.setWidth((int) (w * 1.0 / 2.5));

		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		// 刷新状态
		this.update();
		// A fully transparent background is set; with outside touch enabled, this lets taps
		// outside dismiss the popup.
		ColorDrawable dw = new ColorDrawable(0x00);
		this.setBackgroundDrawable(dw);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.anim_popup_dir);
		initListView(list);
	}

	private void initListView(final List<Work_Topic> list)
	{
		ListView lv = (ListView) conentView.findViewById(R.id.lv_base_popup_window);
		BasePopupWindowLvAdapter adapter = new BasePopupWindowLvAdapter(context, R.layout.item_lv_base_pop_window);
		lv.setAdapter(adapter);
		final List<Work_Topic> showList = new ArrayList<Work_Topic>();
		for (Work_Topic work_Topic : list)
		{
			// Only topics with a nonzero end are shown, and clicks index into this filtered list,
			// not the original one.
			if (work_Topic.getEnd()!=0) {
				showList.add(work_Topic);
			}
		}
		adapter.setList(showList);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Existing text is kept after the tag, e.g. topic Rain and text hello give
				// #Rain#hello; each further tap adds another tag in front.
				title = "#" + showList.get(position).getTitle() + "#" + BasePopupWindow.this.et.getText().toString();
				BasePopupWindow.this.et.setText(title);
				BasePopupWindow.this.et.setSelection(title.length());
				BasePopupWindow.this.dismiss();
			}
		});
	}

	public String getTitle() {
		return title!=null?title:"";
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// Shown starting at half the anchor's width and 10 px below it; a call while showing
			// dismisses instead.
			this.showAsDropDown(parent, parent.getWidth()/2, 10);

		} else {
			this.dismiss();
		}
	}

}
