/*
 * Abstract base for framework fragments that keeps the host activity from onAttach and uses it to
 * build intents for starting activities. Each lifecycle callback logs its name when the
 * per-instance debug flag is on, then delegates to super. Other helpers cover dp conversion,
 * reading an EditText from a given view, screen metrics, toasts gated on BaseDebug's error flag,
 * and empty hooks for clicks, listeners and data loading.
 */
package com.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 用于继承普通的fragment类<br>
 * 
 */
public abstract class BaseNormalFragment extends Fragment {

	/**
	 * Null until onAttach runs; the start helpers pass it as the intent's context.
	 */
	public Activity activity;
	/**
	 * Copied from BaseDebug when the fragment is constructed; debug(boolean) overrides it for this
	 * instance only.
	 */
	private boolean debug = BaseDebug.isDebug();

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
		// this.activity is the attached host, while the parameter named activity is the target
		// class and shadows the field.
		Intent intent = new Intent(this.activity, activity);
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
		Intent intent = new Intent(this.activity, activity);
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
		// Rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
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
		// Searches the given view, such as the one returned from onCreateView, because the
		// framework Fragment has no findViewById of its own.
		return ((EditText) view.findViewById(editTextId)).getText().toString();
	};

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
	 * <b>toast显示内容</b>
	 * 
	 * @param content
	 *            显示内容
	 */
	public void toast(Object content) {
		// Uses getActivity(), which returns null while the fragment is detached, rather than the
		// cached field.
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onActivityCreate");
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// Caches the host before calling super; onDetach does not clear it, so it still holds the
		// old host after detaching.
		this.activity = activity;
		if (debug) {
			Log.d(getClass().getSimpleName(), "onAttach");
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onCreate");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onCreateView");
		}
		// The framework default returns null, so no view is created unless a subclass overrides
		// this method.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onDestroy");
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onDestroyView");
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onDetach");
		}
		super.onDetach();
	}

	@Override
	public void onPause() {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onPause");
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onResume");
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onStart");
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		if (debug) {
			Log.d(getClass().getSimpleName(), "onStop");
		}
		super.onStop();
	}

}
