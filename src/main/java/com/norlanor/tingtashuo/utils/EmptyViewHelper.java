/*
 * getInstance builds a helper whose constructor does all the work; the helper object keeps the
 * TextView but exposes nothing.
 */
package com.norlanor.tingtashuo.utils;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 列表为空时显示一行提示文字, 同一列表再次调用时只换文字
 */
public class EmptyViewHelper {

	private final TextView emptyView;

	private EmptyViewHelper(ListView listView, String text) {
		if (listView.getEmptyView() instanceof TextView) {
			emptyView = (TextView) listView.getEmptyView();
		} else {
			// A new TextView goes into the list's parent with the list's layout params, so the
			// list must already be attached to a ViewGroup; setEmptyView then switches which of
			// the two is shown.
			emptyView = new TextView(listView.getContext());
			emptyView.setGravity(Gravity.CENTER);
			((ViewGroup) listView.getParent()).addView(emptyView, listView.getLayoutParams());
			listView.setEmptyView(emptyView);
		}
		emptyView.setText(text);
	}

	public static EmptyViewHelper getInstance(ListView listView, String text) {
		return new EmptyViewHelper(listView, text);
	}
}
