/*
 * Draws a tab button whose label is painted beneath the ImageView's own image. tabStatus swaps
 * between the selected and normal drawables and records the flag that onDraw later reads to choose
 * the label color.
 */
package com.norlanor.tingtashuo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.view.Selected;

public class UserButtomView extends ImageView implements Selected {

	private TextPaint textPaint;
	private String text = Configs.Text.USER;
	private boolean isSelected;
	private int width;
	private int height;

	public UserButtomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public UserButtomView(Context context) {
		this(context, null);
	}

	public UserButtomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 创建画笔
	 */
	private void initPaints() {
		textPaint = new TextPaint();
		textPaint.setTextSize(Configs.Size.HOME_TEXT);
		textPaint.setAntiAlias(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The size is read only on a draw where the cached width is still 0, so a 0 width is read
		// again on the next draw.
		if (width == 0) {
			width = getWidth();
			height = getHeight();
		}
		super.onDraw(canvas);
		textPaint.setColor(isSelected ? Configs.Color.THEME : Configs.Color.GRAY);
		// x centers the label, so width 120 and text width 40 give 40. The baseline sits 4
		// descents below the bottom padding edge, so height 100, padding 30 and descent 5 give 90.
		canvas.drawText(text, (width - textPaint.measureText(text)) / 2,
				height - this.getPaddingBottom() + 4 * textPaint.descent(), textPaint);
	}

	@Override
	public void tabStatus(boolean isSelected) {
		setImageResource(isSelected ? R.drawable.user : R.drawable.user_normal);
		this.isSelected = isSelected;
	}
}
