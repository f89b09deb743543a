/*
 * Keeps one ProgressDialog per instance: show sets the message and displays it, dismiss hides it,
 * and the same dialog is reused.
 */
package com.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 显示带文字的等待对话框
 */
public class ProgressDialogUtils {

	private ProgressDialog dialog;

	public ProgressDialogUtils(Context context) {
		dialog = new ProgressDialog(context);
	}

	public void show(String message) {
		dialog.setMessage(message);
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
