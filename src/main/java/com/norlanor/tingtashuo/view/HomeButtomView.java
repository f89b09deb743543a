/*
 * Draws the home label centered under the icon, in the theme color when selected or gray
 * otherwise. tabStatus swaps between the two home drawables and stores the flag onDraw reads.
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

/* 首页底部导航图标绘制 */
public class HomeButtomView extends ImageView implements Selected
{
	private boolean isSelected;
	// 文本
	private String text = Configs.Text.HOME;
	private TextPaint textPaint;
	private int width;
	private int height;

	public HomeButtomView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initPaints();
	}

	public HomeButtomView(Context context)
	{
		this(context, null);
	}

	public HomeButtomView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	private void initPaints() {
		textPaint = new TextPaint();
		textPaint.setTextSize(Configs.Size.HOME_TEXT);
		textPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{

		// Size is taken on the first draw with a nonzero width and then kept, so later size
		// changes do not move the label.
		if (width == 0)
		{
			width = getWidth();
			height = getHeight();
		}

		super.onDraw(canvas);

		textPaint.setColor(isSelected ? Configs.Color.THEME : Configs.Color.GRAY);
		// x centers the measured label; y is four descents below the top of the bottom padding,
		// placing the label under the icon.
		canvas.drawText(text, (width - textPaint.measureText(text)) / 2, height - getPaddingBottom() + textPaint.descent() * 4, textPaint);
	}

	@Override
	public void tabStatus(boolean isSelected)
	{
		setImageResource(isSelected ? R.drawable.home : R.drawable.home_normal);
		this.isSelected = isSelected;
	}
}
