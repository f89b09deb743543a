/*
 * Subclass of CircleImageView that adds only the constructor used when inflating it from XML.
 */
package com.norlanor.tingtashuo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.view.CircleImageView;

/**
 * 评论列表里的圆形头像
 */
public class CircleBeadImageView extends CircleImageView {

	public CircleBeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
