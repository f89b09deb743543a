/*
 * Throws an unchecked exception when NetUtils reports no network, so callers must catch it to
 * handle being offline.
 */
package com.norlanor.tingtashuo.utils;

import com.net.NetUtils;

/**
 * 工具类
 * 
 */
public class ExceptionUtils {

	/**
	 * 抛出一个异常，需要捕获
	 */
	public static void throwException() {
		if (!NetUtils.isNetWorkConn()) {
			throw new RuntimeException("检查网络");
		}
	}

}
