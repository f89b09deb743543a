/*
 * Single-method callback telling the implementer to finish itself.
 */
package com.norlanor.tingtashuo.utils;

/**
 * 
 * 通知当前Activity finish
 */
public interface FinishActivitCallBack {
	void finishCallBack();
}
