/*
 * Draws a red circle sized by the view's shorter side, with the count in white at its center;
 * setNumber stores the count and requests a redraw.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 未读数的红点，数字为0时不显示
 */
public class PointView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int number;

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setNumber(int number) {
		this.number = number;
		// postInvalidate lets setNumber be called from any thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (number <= 0) {
			return;
		}
		float x = getWidth() / 2f, y = getHeight() / 2f, radius = Math.min(x, y);
		paint.setColor(Color.RED);
		canvas.drawCircle(x, y, radius, paint);
		paint.setColor(Color.WHITE);
		// The text size equals the radius, so a view 20 px tall gets 10 px text.
		paint.setTextSize(radius);
		canvas.drawText(String.valueOf(number), x, y - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
