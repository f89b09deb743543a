/*
 * Callback contract other code uses to ask for iPlayer playback to start.
 */
package com.norlanor.tingtashuo.utils;

public interface StartPlayerCallBack {

	/**
	 * 开启iPlayer播放
	 */
	void startIPlyer();
}
