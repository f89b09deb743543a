/*
 * PopupWindow that inflates a given layout at half the screen width, with a transparent background
 * and a custom animation. It is focusable and closes on outside touches. Each showPopupWindow
 * overload toggles it: one drops it below an anchor view, the other pins it near the activity's
 * bottom. getConentView lets callers bind to the inflated views.
 */
package com.norlanor.tingtashuo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norlanor.tingtashuo.R;

public class PopupWindowUtils extends PopupWindow {
	// 上下文
	private Context context;
	// 布局根View
	private View conentView;
	// 宽
	private int screenWidth;

	public PopupWindowUtils(Context context, int layoutId) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(layoutId, null);

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		this.setContentView(conentView);
		// Half the screen width, e.g. 1080 px gives 540 px.
		this.setWidth((int) (1.0 * screenWidth / 2));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// A non-null background drawable lets outside touches dismiss the popup; colour 0 is fully
		// transparent.
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);

		this.setAnimationStyle(R.style.anim_popup_dir);
	}

	/**
	 * 以下拉的方式展示在parent下方
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Toggles visibility. The x offset uses the parent's width: a 400 px parent and a
		// 540 px popup give (200 - 270) / 2 = -35.
		if (!this.isShowing()) {
			// 以下拉的方式显示，并且可以设置显示的位置

			this.showAsDropDown(parent, (parent.getWidth() / 2
					- this.getWidth() / 2) / 2, 10);

		} else {
			this.dismiss();
		}
	}

	/**
	 * 当在activity中展示在底部时候
	 * 
	 * @param activity
	 */
	public void showPopupWindow(Activity activity) {
		// Shown centred horizontally at the bottom of the content view, raised by 55 dp, e.g. 165
		// px at density 3.0.
		if (!this.isShowing()) {
			// 显示在底部
			this.showAtLocation(
					(View) activity.findViewById(android.R.id.content),
					Gravity.BOTTOM, 0, dp2px(55));
		} else {
			this.dismiss();
		}
	}

	public View getConentView() {
		return conentView;
	}

	private int dp2px(int dp) {
		// Truncates rather than rounds, e.g. 55 dp at density 1.5 gives 82 px.
		return (int) (context.getResources().getDisplayMetrics().density * dp);
	}

}
