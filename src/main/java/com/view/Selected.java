/*
 * Callback that receives a tab or switch's boolean on/off state.
 */
package com.view;

/**
 * 选择switch回调接口，返回tab的选择状态
 * 
 */
public interface Selected
{
	public void tabStatus(boolean state);
}
