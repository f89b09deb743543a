/*
 * Builds a dialog view over the Activity's content frame at construction. show attaches it with an
 * enter animation. A button click reports its position to the listener, if there is one, and runs
 * dismiss, which plays the exit animation and removes the view once it ends. Style picks the
 * layout, gravity and animations: Alert is centered and ActionSheet sits at the bottom.
 */
package com.norlanor.tingtashuo.popdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlanor.tingtashuo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提示框: Alert居中淡入, ActionSheet从底部滑入, 都盖在Activity的内容视图上.
 * destructive与others依次回传位置0..n-1, 取消回传-1, 点击后消失.
 */
public class AlertView {

	public enum Style {
		ActionSheet, Alert
	}

	private final Context context;
	private final ViewGroup decorView;
	private final View rootView;
	private final View contentContainer;
	/**
	 * gravity also serves as the key for choosing the enter and exit animations.
	 */
	private final int gravity;
	private final OnItemClickListener onItemClickListener;
	/**
	 * Set on the first dismiss, so repeated clicks during the exit animation don't start it again.
	 */
	private boolean isDismissing;

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, OnItemClickListener onItemClickListener) {
		this.context = context;
		this.onItemClickListener = onItemClickListener;
		boolean isAlert = style == Style.Alert;
		gravity = isAlert ? Gravity.CENTER : Gravity.BOTTOM;
		// The cast requires context to be an Activity; android.R.id.content is the frame that
		// holds the Activity's own layout, so the dialog overlays it.
		decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
				.findViewById(android.R.id.content);
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(isAlert ? R.layout.layout_alertview_alert
				: R.layout.layout_alertview_actionsheet, decorView, false);
		contentContainer = rootView.findViewById(R.id.content_ll_alertview);
		setText(R.id.title_tv_alertview, title);
		setText(R.id.msg_tv_alertview, msg);

		// Destructive items come first, then others, so destructive {"Delete"} with others {"A",
		// "B"} reports 0, 1 and 2; a null array adds nothing.
		List<String> items = new ArrayList<String>();
		if (destructive != null) {
			items.addAll(Arrays.asList(destructive));
		}
		if (others != null) {
			items.addAll(Arrays.asList(others));
		}
		LinearLayout buttons = (LinearLayout) rootView.findViewById(R.id.buttons_ll_alertview);
		// Alert的取消在左, ActionSheet的取消在最下
		if (isAlert && cancel != null) {
			addButton(inflater, buttons, cancel, -1);
		}
		for (int i = 0; i < items.size(); i++) {
			addButton(inflater, buttons, items.get(i), i);
		}
		if (!isAlert && cancel != null) {
			addButton(inflater, buttons, cancel, -1);
		}
	}

	private void setText(int id, String text) {
		TextView tv = (TextView) rootView.findViewById(id);
		// A null title or message hides its view instead of showing empty text.
		if (text == null) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(text);
		}
	}

	private void addButton(LayoutInflater inflater, LinearLayout buttons, String text, final int position) {
		TextView tv = (TextView) inflater.inflate(R.layout.item_alertview_button, buttons, false);
		tv.setText(text);
		// The cancel button, at position -1, is drawn gray.
		if (position == -1) {
			tv.setTextColor(Color.GRAY);
		}
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional; the dialog still closes without it.
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(AlertView.this, position);
				}
				dismiss();
			}
		});
		buttons.addView(tv);
	}

	public void show() {
		// Attaches only once, so a second show while the dialog is visible doesn't add the same
		// view twice, which ViewGroup would reject.
		if (rootView.getParent() == null) {
			decorView.addView(rootView);
			contentContainer.startAnimation(AnimationUtils.loadAnimation(context,
					AlertAnimateUtil.getAnimationResource(gravity, true)));
		}
	}

	private void dismiss() {
		if (isDismissing) {
			return;
		}
		isDismissing = true;
		Animation out = AnimationUtils.loadAnimation(context,
				AlertAnimateUtil.getAnimationResource(gravity, false));
		contentContainer.startAnimation(out);
		// 退出动画结束后移除
		decorView.postDelayed(new Runnable() {
			@Override
			public void run() {
				decorView.removeView(rootView);
			}
		}, out.getDuration());
	}
}
