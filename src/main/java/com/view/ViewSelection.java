package com.view;

/**
 * 选中状态的视图选中回调方法
 * 
 */
public interface ViewSelection
{
	/**
	 * 改变视图的状态
	 * @param select--当前选中的视图
	 */
	public void changeSelectionStatue(int select);
}
