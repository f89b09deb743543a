/*
 * Shows a full-screen share sheet over a WorkActivity and dims the activity window to 40% alpha
 * while it is open. Dismissing restores full alpha. The first call inflates the layout, builds the
 * PopupWindow and wires each share row to WorkActivity.shareWork with a numeric type. Later calls
 * reuse the same window. isShowing and dismiss treat a window that was never built as hidden.
 */
package com.norlanor.tingtashuo.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.activity.WorkActivity;

public class SharePopupUtils {
	/**
	 * Typed as WorkActivity rather than Context because the row handlers call its shareWork.
	 */
	private WorkActivity context;
	private PopupWindow popupWindow;

	public SharePopupUtils(WorkActivity context) {
		this.context = context;
	}

	/**
	 * 展示popupwindow
	 */
	public void showSharePopupWindow() {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		// The dim applies to the activity window, not the popup; the dismiss listener sets alpha
		// back to 1.0.
		lp.alpha = 0.4f;
		// Reuse path: listeners attached on the first build remain, so they are not wired again.
		// If a popup is already showing, control goes to the else branch, which builds and shows a
		// new window in the field.
		if (popupWindow != null && !popupWindow.isShowing()) {
			context.getWindow().setAttributes(lp);
			// Anchored to the first child of the content frame and shifted up by 260 dp, e.g. 520
			// px at density 2.0.
			popupWindow.showAsDropDown(((ViewGroup) context
					.findViewById(android.R.id.content)).getChildAt(0), 0,
					-dip2px(260));
		} else {
			View popview = LayoutInflater.from(context).inflate(
					R.layout.work_content_share_popwindow, null, false);
			popview.setFocusable(true);
			popupWindow = new PopupWindow(context);
			int screenHeight = context.getResources()
					.getDisplayMetrics().heightPixels;
			// Full screen height and width so the popup covers the whole activity.
			popupWindow.setHeight(screenHeight);
			popupWindow.setWidth(context.getResources()
					.getDisplayMetrics().widthPixels);
			popupWindow.setContentView(popview);
			popupWindow.setFocusable(true);
			// Outside touches do not close it; the cancel label or dismiss() does.
			popupWindow.setOutsideTouchable(false);
			popupWindow.setSplitTouchEnabled(false);
			// An ARGB value with zero alpha, so the background is fully transparent.
			ColorDrawable cd = new ColorDrawable(0x000000);// 默认popwindow的背景是白色，必须给popupwindow设置背景色
			popupWindow.setBackgroundDrawable(cd);
			context.getWindow().setAttributes(lp);
			popupWindow.showAsDropDown(((ViewGroup) context
					.findViewById(android.R.id.content)).getChildAt(0), 0,
					-dip2px(260));
			// Wired only after the popup exists, because the cancel and dismiss handlers use the
			// popupWindow field.
			setPopListener(popview);

		}
	}

	private void setPopListener(final View popview) {
		TextView pop_tv_cancle = (TextView) popview
				.findViewById(R.id.work_content_share_popw_tv_cancle);
		pop_tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Restores the dim set in showSharePopupWindow however the popup closes.
						WindowManager.LayoutParams lps = context.getWindow()
								.getAttributes();
						lps.alpha = 1.0f;
						context.getWindow().setAttributes(lps);
					}
				});

		LinearLayout ll_qq = (LinearLayout) popview
				.findViewById(R.id.work_content_share_popw_ll_qq);
		ll_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row sends its own type code to WorkActivity: the QQ row 0, the QQ zone row
				// 1.
				context.shareWork(0);
			}
		});

		LinearLayout ll_qq_zone = (LinearLayout) popview
				.findViewById(R.id.work_content_share_popw_ll_qq_zone);
		ll_qq_zone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.shareWork(1);
			}
		});

		LinearLayout ll_wechat_zone = (LinearLayout) popview
				.findViewById(R.id.work_content_share_popw_ll_wechat_zone);
		// The WeChat zone row sends 3 while the WeChat friends row below sends 2, so the codes do
		// not follow row order.
		ll_wechat_zone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.shareWork(3);
			}
		});

		LinearLayout ll_wechat_friends = (LinearLayout) popview
				.findViewById(R.id.work_content_share_popw_ll_wechat_friends);
		ll_wechat_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.shareWork(2);
			}
		});

		LinearLayout ll_sina_weibo = (LinearLayout) popview
				.findViewById(R.id.work_content_share_popw_ll_sina_weibo);
		ll_sina_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Sina Weibo row sends 4.
				context.shareWork(4);
			}
		});

	}

	private int dip2px(float dpValue) {
		final float scale = context.getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel, e.g. 260 dp at density 1.33 gives 345.8 + 0.5 =
		// 346.3, so 346.
		return (int) (dpValue * scale + 0.5f);
	}

	public boolean isShowing() {
		// Returns false before the first show, when no window exists yet.
		return popupWindow != null ? popupWindow.isShowing() : false;
	}

	public void dismiss() {
		if (popupWindow != null && isShowing()) {
			popupWindow.dismiss();
		}
	}
}
