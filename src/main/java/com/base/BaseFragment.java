package com.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 用户继承兼容fragment的使用<br>
 * 
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * 启动activity
	 * 
	 * @param activity
	 * @return 带启动的intent
	 */
	public Intent startActivity(Class<? extends Activity> activity) {
		return startActivity(activity, null);
	}

	/**
	 * 个性化的启动activity
	 * 
	 * @param activity
	 * @param extra
	 * @return 带启动的intent
	 */
	public Intent startActivity(Class<? extends Activity> activity, Bundle extra) {
		// getActivity() is null when the fragment is not attached, so these launch helpers only
		// work while attached.
		Intent intent = new Intent(getActivity(), activity);
		if (extra != null) {
			intent.putExtras(extra);
		}
		startActivity(intent);
		return intent;
	}

	/**
	 * 启动activity
	 * 
	 * @param activity
	 * @param requestCode
	 * @return 带启动的intent
	 */
	public Intent startActivityForResult(Class<? extends Activity> activity,
			int requestCode) {
		Intent intent = new Intent(getActivity(), activity);
		startActivityForResult(intent, requestCode);
		return intent;
	}

	/** 获得屏幕的高度 */
	public int getHeightPixels() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** 获得屏幕的宽度 */
	public int getWidthPixels() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 屏幕像素密度转为屏幕分辨率
	 * 
	 * @param dpValue
	 * @return
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Same rounding as BaseActivity.dip2px: 3dp at density 1.5 gives 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 从edittext中获取数据
	 * 
	 * @param editTextId
	 *            id
	 * @return 获取到的数据
	 */
	public String getEditText(View view, int editTextId) {
		// Takes the view to search because the fragment has no findViewById of its own; only that
		// view and its children are searched.
		return ((EditText) view.findViewById(editTextId)).getText().toString();
	}

	/**
	 * 当点击事件被触发 , 例如button等
	 * 
	 * @param v
	 *            view
	 */
	public void onClick(View v) {
	};

	/**
	 * 用于注册各种监听，
	 */
	public void registListener() {
	}

	/**
	 * 用于加载数据，例如网络数据
	 */
	public void loadData() {

	}

	/**
	 * <b>toast显示内容</b>
	 * 
	 * @param content
	 *            显示内容
	 */
	public void toast(Object content) {
		// Uses the host activity as context, unlike BaseActivity's application context, so it
		// fails before attach.
		Toast.makeText(getActivity(), content + "", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 打印错误级别的toast,可以当做东西打印出来
	 * 
	 * @param content
	 */
	public void errorToast(Object content) {
		if (BaseDebug.isError()) {
			toast(content);
		}
	}

}
