/*
 * Builds and shows a dialog with a name-entry layout as soon as it is constructed. The text field,
 * info label and OK button are public fields, so the caller reads the input and attaches its own
 * OK handler. The cancel button only dismisses, and outside touches do not close the dialog.
 */
package com.norlanor.tingtashuo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlanor.tingtashuo.R;

public class DraftDialogHelper {
	public AlertDialog dialog;
	public EditText et_name;
	public TextView tv_info;
	public Button bt_ok;

	public DraftDialogHelper(Context context) {
		initDialog(context);
	}

	private void initDialog(Context context) {
		dialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(
				R.layout.activity_release_drafts_name_dialog, null);
		et_name = (EditText) linearLayout
				.findViewById(R.id.activity_release_dialog_et_name);
		tv_info = (TextView) linearLayout
				.findViewById(R.id.activity_release_dialog_tv_nameinfo);
		Button bt_cancle = (Button) linearLayout
				.findViewById(R.id.activity_release_dialog_bt_cacel);
		bt_ok = (Button) linearLayout
				.findViewById(R.id.activity_release__dialog_bt_ok);

		// show() comes before setContentView because an AlertDialog installs its own content on
		// first show, which would replace a layout set earlier.
		dialog.show();
		dialog.getWindow().setContentView(linearLayout);
		dialog.setCanceledOnTouchOutside(false);
		// 弹窗键盘
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// This works with the flags cleared just above, which let the window take focus and use
		// the input method. It asks for the soft keyboard to open with the dialog so the name can
		// be typed at once.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		bt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
}
