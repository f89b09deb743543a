/*
 * Renders a tab title whose text color and short underline change with selection. tabStatus sets
 * both colors and invalidates; draw paints the normal view first and then strokes the line on top.
 */
package com.norlanor.tingtashuo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlanor.tingtashuo.configs.Configs;
import com.view.Selected;

public class WorkTitleTextView extends TextView implements Selected {

	private Paint paint;
	private int width;
	private int height;

	public WorkTitleTextView(Context context) {
		this(context, null);
	}

	public WorkTitleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WorkTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	/**
	 * 创建画笔
	 */
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3);
	}

	@Override
	public void draw(Canvas canvas) {
		if (width == 0) {
			width = getWidth();
			height = getHeight();
		}

		super.draw(canvas);
		// The line spans the middle half of the width, 5 px above the bottom, so width 200 runs it
		// from 50 to 150. Until tabStatus runs, the paint keeps its default color.
		canvas.drawLine(width / 4, height - 5, width * 3 / 4, height - 5, paint);
	}

	@Override
	public void tabStatus(boolean isSelected) {
		this.setTextColor(isSelected ? Configs.Color.BLACK : Configs.Color.GRAY);
		paint.setColor(isSelected ? Configs.Color.THEME : Configs.Color.VIFRIFICATION);
		invalidate();
	}

}
