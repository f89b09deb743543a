/*
 * EditText subclass that adds only the XML inflation constructor, so layouts can name it.
 */
package com.norlanor.tingtashuo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索页的输入框
 */
public class CustomLgoinEditText extends EditText {

	public CustomLgoinEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
