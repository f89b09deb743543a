/*
 * Text view for a topic tab that also draws the string set by setToppic, centered near its bottom.
 * The drawing uses the theme color when selected and gray otherwise. tabStatus recolors the view's
 * own text directly and the extra topic drawing through the stored flag.
 */
package com.norlanor.tingtashuo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlanor.tingtashuo.configs.Configs;
import com.view.Selected;

public class HotTopicTextView extends TextView implements Selected {

	private TextPaint textPaint;
	private boolean isSelected;
	private String topic;
	private int width;
	private int height;
	private float density;
	public HotTopicTextView(Context context) {
		super(context);
		ininPaint();
	}
	public void setToppic(String topic)
	{
		this.topic = topic;
	}
	public HotTopicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ininPaint();
	}

	private void ininPaint() {
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Size is taken on the first draw with a nonzero width and then kept for positioning the
		// topic string.
		if (width == 0)
		{
			width = getWidth();
			height = getHeight();
		}

		super.onDraw(canvas);

		textPaint.setColor(isSelected ? Configs.Color.THEME : Configs.Color.GRAY);
		// textPaint keeps its default text size, unlike the Configs size used by the bottom tab
		// views, and is placed four descents below the top of the bottom padding.
		canvas.drawText(topic, (width - textPaint.measureText(topic)) / 2, height - getPaddingBottom() + textPaint.descent() * 4, textPaint);
	}

	@Override
	public void tabStatus(boolean isSelected) {

		setTextColor(isSelected?Configs.Color.THEME:Configs.Color.GRAY);
		this.isSelected = isSelected;

	}
}
