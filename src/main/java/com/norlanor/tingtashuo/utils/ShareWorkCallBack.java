package com.norlanor.tingtashuo.utils;

/**
 * 
 * 回调
 */
public interface ShareWorkCallBack {
	/**
	 * type 0.QQ,1.QQ空间,2.微信好友,3.微信朋友圈,4.微博
	 */
	void shareWork(int type);
}
