/*
 * Single-method callback for asking the implementer to refresh its data display.
 */
package com.norlanor.tingtashuo.utils;

public interface DelectDraftsSuccessCallBack {
	void notifyDataSetChangedCallBack();
}
