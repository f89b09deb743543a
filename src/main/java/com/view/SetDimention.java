/*
 * Callback that receives a start and an end position in pixels.
 */
package com.view;

/**
 * 设置视图起止位置坐标
 * 
 */
public interface SetDimention
{
	public void setDimention(int lineStartPx, int lineEndPx);
}
