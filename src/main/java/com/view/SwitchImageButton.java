/*
 * An ImageView that reports clicks as an on/off toggle and forwards pressed-state changes, each
 * through its own Selected callback.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 通过图片背景变换来实现按钮功能，图片切换则操作切换
 * 
 */
public class SwitchImageButton extends ImageView
{
	private boolean isPlaying = false;
	public SwitchImageButton(Context context) {
		this(context, null);
	}
	public SwitchImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public SwitchImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isPlaying flips inside the callback's argument, so clicks made while no switch
				// listener is set leave it unchanged.
				if(switchListener!=null)
				switchListener.tabStatus((isPlaying = !isPlaying));
			}
		});
	}
	
	@Override
	public void setPressed(boolean pressed) {
		// Runs on each pressed change and reports it to pressListener before the view's own
		// handling.
		if(pressListener!=null)
		pressListener.tabStatus(pressed);
		super.setPressed(pressed);
	}
	
	private Selected switchListener;
	private Selected pressListener;
	
	public void setSwitchListener(Selected listener)
	{
		this.switchListener = listener;
	}
	
	public void setPressListener(Selected listener)
	{
		pressListener = listener;
	}
}
