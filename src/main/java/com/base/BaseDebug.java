/*
 * Holds process-wide static flags for debug logging, error toasts and network checking.
 * checkNetStatues throws a RuntimeException only when the net mode is NetUtils.STANDARD and
 * NetUtils reports no connection; any other mode skips the check.
 */
package com.base;

import android.util.Log;

import com.net.NetUtils;

/**
 * 基类Debug管理类
 * 
 */
public class BaseDebug {
	private static boolean debug = false;
	private static boolean error = true;
	/** 网络错误状态，默认为不验证 */
	private static int netError = NetUtils.IGNORE;

	public static void setNetError(int netError) {
		BaseDebug.netError = netError;
	}

	public static int getNetError() {
		return netError;
	}

	public static void debug(boolean debug) {
		BaseDebug.debug = debug;
	}

	public static void debug(String TAG, Object msg) {
		// Logs at error level, and a null msg throws NullPointerException.
		if (debug)
			Log.e(TAG, msg.toString());
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setError(boolean Error) {
		BaseDebug.error = Error;
	}

	public static boolean isError() {
		return error;
	}

	/**
	 * 检查网络状态<br>
	 * 如果网络连接异常。那么会抛出异常<br>
	 * 如果需要忽略这个必须 在{@link BaseDebug#setNetError(int)}中
	 */
	public static void checkNetStatues() {
		if (getNetError() == NetUtils.STANDARD) {
			// 标准模式，除无网络不可行
			if (!NetUtils.isNetWorkConn()) {
				throw new RuntimeException("网络连接异常，请检查网络后重试");
			}
		}
	}
}
