/*
 * Callback that receives a view's height and width as ints.
 */
package com.view;

/**
 * 同步获取视图的Dimention，传参过程中建议使用
 * 
 */
public interface SyncGradually
{
	public void syncDimention(int height, int width);
}
