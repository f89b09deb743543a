package com.norlanor.tingtashuo.utils;

/**
 * 
 * 通知录完完成
 */
public interface RecodingFinishCallBack {
	/**
	 * Implementers are told once recording has finished.
	 */
	void recodingFinishCallBack();
}
