/*
 * Abstract base activity that registers each instance with ActivityUtils, tracks a coarse
 * lifecycle state, forces portrait orientation and can drop the title bar. Lifecycle callbacks log
 * their names when debug is on and record the state after calling super. finish() and onDestroy()
 * unregister the activity so the shared list holds only live screens. Helpers wrap starting
 * activities, reading EditText values, screen metrics, dp conversion, toasts and fragment
 * replacement.
 */
package com.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 系统的activity 已经将一些方法进行了重写，日后不允许进行封装<br>
 * 系统activity: {@link Activity}
 * 
 */
public abstract class BaseActivity extends Activity {

	public static final int ACTIVITY_RESUME = 0;
	public static final int ACTIVITY_STOP = 1;
	public static final int ACTIVITY_PAUSE = 2;
	public static final int ACTIVITY_DESTROY = 3;

	/**
	 * Holds one of the ACTIVITY_* constants; it reads 0 (ACTIVITY_RESUME) before the first
	 * onResume, since an int field defaults to zero.
	 */
	private int activityState;
	/**
	 * Read only in onCreate, so setAllowFullScreen must be called before onCreate, for example in
	 * a subclass constructor, to change the window.
	 */
	private boolean mAllowFullScreen = true;

	private boolean debug = false;

	/**
	 * Registration happens at construction, before onCreate. The debug flag is copied from
	 * BaseDebug at that moment, so later BaseDebug.debug calls do not affect existing activities.
	 */
	public BaseActivity() {
		debug = BaseDebug.isDebug();
		ActivityUtils.addActivity(this);
	}

	public int getActivityState() {
		return activityState;
	}

	/** 获得整个content */
	public View getRootView() {
		return ((ViewGroup) this.findViewById(android.R.id.content))
				.getChildAt(0);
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
	 * 设置是否允许全屏<br>
	 * 在onCreate(Bundle saveInstance)之前起作用<br>
	 * 
	 * @param allow
	 */
	public void setAllowFullScreen(boolean allow) {
		mAllowFullScreen = allow;
	}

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
		Intent intent = new Intent(this, activity);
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
		Intent intent = new Intent(this, activity);
		startActivityForResult(intent, requestCode);
		return intent;
	}

	/**
	 * 是否你使用debug模式
	 * 
	 * @param debug
	 *            true打开debug
	 */
	public void debug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * 屏幕像素密度转为屏幕分辨率
	 * 
	 * @param dpValue
	 * @return
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.0, so the result is 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 从edittext中获取数据
	 * 
	 * @param editTextId
	 *            id
	 * @return 获取到的数据
	 */
	public String getEditText(int editTextId) {
		// Throws NullPointerException if no view has that id, and ClassCastException if the view
		// is not an EditText.
		return ((EditText) findViewById(editTextId)).getText().toString();
	};

	/**
	 * <b>toast显示内容</b>
	 * 
	 * @param content
	 *            显示内容
	 */
	public void toast(Object content) {
		// Concatenating with "" turns null into "null" and any other object into its toString().
		Toast.makeText(getApplicationContext(), content + "", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 打印错误级别的toast,可以当做东西打印出来
	 * 
	 * @param content
	 */
	public void errorToast(Object content) {
		// Shown only while BaseDebug's error flag is on, which it is by default.
		if (BaseDebug.isError()) {
			toast(content);
		}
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

	public float getDensity() {
		// Queries the default display's metrics, unlike dip2px, which reads the density from the
		// resources.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}

	public void showFragment(int layoutId, Fragment fragment) {
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// replace removes any fragments already in the container before adding this one; the
		// transaction is not added to the back stack.
		transaction.replace(layoutId, fragment);
		transaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onCreate");
		}
		super.onCreate(savedInstanceState);
		//强制竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (mAllowFullScreen) {
			// The no-title feature must be requested before setContentView, so subclasses set
			// their content only after this method returns.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}

	@Override
	protected void onStart() {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onStart");
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onResume");
		}
		super.onResume();
		// The state is set after super returns, so during the callback getActivityState still
		// reports the previous state.
		activityState = ACTIVITY_RESUME;
	}

	@Override
	protected void onStop() {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onStop");
		}
		super.onStop();
		activityState = ACTIVITY_STOP;
	}

	@Override
	protected void onPause() {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onPause");
		}
		super.onPause();
		activityState = ACTIVITY_PAUSE;
	}

	@Override
	protected void onRestart() {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onRestart");
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onDesory");
		}
		super.onDestroy();
		activityState = ACTIVITY_DESTROY;
		// Also leaves the list when the system destroys it without finish().
		ActivityUtils.removeActivity(this);
	}

	@Override
	public void finish() {
		// Leaves the list at once; onDestroy removes one destroyed without a finish() call.
		ActivityUtils.removeActivity(this);
		if (debug) {
			Log.d(getClass().getSimpleName(), "finish");
		}
		super.finish();
	}

}
