/*
 * Base activity for support-library fragment screens. Each instance registers itself with
 * ActivityUtils when constructed and unregisters on finish or destroy, so that registry tracks
 * live screens. Subclasses get helpers for starting activities, showing short toasts and reading
 * screen density. onCreate fixes portrait orientation and removes the title bar.
 */
package com.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Toast;

/**
 * 使用support-v4 Fragment的activity，与{@link BaseActivity}相对应
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	public BaseFragmentActivity() {
		// Registration happens in the constructor, before onCreate runs; removal runs in both
		// finish and onDestroy, whichever comes first.
		ActivityUtils.addActivity(this);
	}

	/**
	 * 启动activity
	 * 
	 * @param activity
	 * @return 带启动的intent
	 */
	public Intent startActivity(Class<? extends Activity> activity) {
		Intent intent = new Intent(this, activity);
		startActivity(intent);
		return intent;
	}

	/**
	 * <b>toast显示内容</b>
	 * 
	 * @param content
	 *            显示内容
	 */
	public void toast(Object content) {
		// Concatenating with "" turns any object into text before showing it, so null appears as
		// "null".
		Toast.makeText(getApplicationContext(), content + "", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 用于注册各种监听，
	 */
	public void registListener() {
	}

	public float getDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//强制竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must run before any content view is set, so subclasses must call
		// super.onCreate before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityUtils.removeActivity(this);
	}

	@Override
	public void finish() {
		ActivityUtils.removeActivity(this);
		super.finish();
	}
}
