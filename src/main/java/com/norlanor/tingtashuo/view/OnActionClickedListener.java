package com.norlanor.tingtashuo.view;

public interface OnActionClickedListener
{
	/**
	 * 这里是音频播放器自定义顶部按钮复用的接口回调
	 * @param type 点击按钮类型
	 */
	public void onActionClicked(int type);
}
