/*
 * Draws a pill-shaped on/off switch and slides its round knob when the switch is tapped or set. A
 * touch release or setState calls switchState. switchState flips checked, recolours the track,
 * tells the listener, then queues a pixel-by-pixel knob animation on a background executor. That
 * animation writes knobX and calls postInvalidate. onDraw reads the view size on the first draw,
 * places the knob from requestedState, then paints the track and the knob on each draw.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视图滑动开关
 */
public class SwitchButton extends View
{
	/**
	 * Knob centre x. The animation thread writes it and onDraw reads it.
	 */
	private volatile float knobX;// 按钮圆心当前x坐标
	/**
	 * Static, so animations from every SwitchButton share one worker thread and run one after
	 * another in the order they were queued.
	 */
	private static final ExecutorService ANIMATOR = Executors.newSingleThreadExecutor();// 动画依次执行，两次点击不会同时移动按钮
	private Paint paintBtn;// 按钮画笔 默认白色
	private Paint paintBacStroke;// 背景1像素描边
	private Paint paintBac;// 画布镂空背景，开启与关闭颜色不同
	private Paint paintBtnStroke;// 按钮的描边
	private int height;// 画图区域
	private int width;
	private float radiu;// 按钮半径大小
	/**
	 * Set by initDimention; left is both the knob's leftmost centre x and, because it equals
	 * centerY, the knob's y.
	 */
	private float left;// 按钮圆心坐标，x轴,y
	private float centerY;
	private boolean checked;// 按钮状态，开启与关闭
	private int offColor = Color.GRAY;// 画布颜色，开启状态画布颜色改变,默认灰色
	private int onColor = Color.rgb(0, 204, 0);// 画布颜色，开启状态画布颜色改变
	/**
	 * Track colour: switchState sets it and initPaint copies it into both track paints.
	 */
	private int bacColor = offColor;
	private int buttonColor = Color.WHITE;// 按钮颜色
	private boolean measured = false;//判断是否第一次进入
	private boolean requestedState = false;//默认是关闭状态
	
	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	
	private onButtonSelectListener listener;
	public void setOnButtonSelectListener(onButtonSelectListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * A null argument keeps that colour. The paints take the new values only when initPaint next
	 * runs, which switchState does on each toggle, so the invalidate here still draws with the
	 * existing paints.
	 */
	public void setColor(Integer offColor,Integer onColor,Integer buttonColor)
	{
		if(offColor != null)
		this.offColor = offColor;
		if(onColor != null)
		this.onColor = onColor;
		if(buttonColor != null)
		this.buttonColor = buttonColor;
		invalidate();
	}

	/**
	 * Builds fresh paints from bacColor and buttonColor on each call; the knob outline is always
	 * grey.
	 */
	private void initPaint() {
		paintBac = new Paint();
		paintBac.setAntiAlias(true);
		paintBac.setColor(bacColor);
		paintBac.setStyle(Paint.Style.FILL);
		paintBacStroke = new Paint();
		paintBacStroke.setAntiAlias(true);
		paintBacStroke.setColor(bacColor);
		paintBacStroke.setStrokeWidth(1.5f);
		paintBacStroke.setStyle(Paint.Style.STROKE);
		paintBtn = new Paint();
		paintBtn.setAntiAlias(true);
		paintBtn.setColor(buttonColor);
		paintBtn.setStyle(Paint.Style.FILL);
		paintBtnStroke = new Paint();
		paintBtnStroke.setAntiAlias(true);
		paintBtnStroke.setColor(Color.GRAY);
		paintBtnStroke.setStrokeWidth(1f);
		paintBtnStroke.setStyle(Paint.Style.STROKE);
	}
	
	public void setState(boolean state)
	{
		// Before the first draw, requestedState decides where initDimention puts the knob. If the state
		// differs, this also toggles and notifies the listener.
		requestedState = state;
		if(state != checked)
		switchState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {// 抬起时才执行动画
			switchState();
		}
		// Returning true claims the gesture, so ACTION_UP reaches this view after ACTION_DOWN.
		return true;
	}

	private void switchState() {
		// The new state is the opposite of the current one, whatever setColor has changed since.
		checked = !checked;
		bacColor = checked ? onColor : offColor;//更改背景颜色
		// The listener hears the new state before the knob has started to move.
		if (listener != null)
			listener.onSelectedState(checked, this);
		// Rebuilt here so the track paints take the bacColor chosen just above.
		initPaint();
		if (checked) {// 按钮向右滑动
			ANIMATOR.execute(new Runnable() {
				public void run() {
					System.out.println(true);
					// The slide always starts from the left rest position, not from wherever knobX
					// is now. With height 50 and width 100, knobX goes from 25 to 75 in 50
					// one-pixel steps, each at least 3 ms apart.
					knobX = left;
					while (knobX < width - left) {
						try {
							Thread.sleep(3L);
						} catch (InterruptedException e) {
						}
						// postInvalidate may be called from this worker thread and schedules
						// onDraw on the UI thread.
						postInvalidate();
						knobX++;
					}
				}
			});
		} else {// 按钮向左滑动
			ANIMATOR.execute(new Runnable() {
				public void run() {
					// Mirror of the rightward loop, starting from the right rest position and
					// stepping down to left.
					knobX = width - left;
					while (knobX > left) {
						try {
							Thread.sleep(3L);
						} catch (InterruptedException e) {
						}
						postInvalidate();
						knobX--;
					}
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Width and height are read once, on the first draw, because they are only known after
		// layout; later size changes are not read again.
		if(!measured)
		{
			height = getHeight();
			width = getWidth();
			initDimention();
			measured = true;
		}
		paintBacground(canvas);
		paintButton(canvas);
	}
	
	private void initDimention()
	{
		// Integer division: height 50 gives radiu 24 and left and centerY 25, so the circle spans
		// y 1 to 49 and leaves a one-pixel margin.
		radiu = (height-2)/2;
		left = radiu+1;
		centerY = radiu+1;
		if(requestedState)
		knobX = width-left;//拐点，以便圆心X轴坐标点，如果是开启状态，则滑块移动到右边
		else
		knobX = left;
	}

	// 画按钮
	private void paintButton(Canvas canvas) {
		// left equals centerY, so the knob sits on the track's vertical centre.
		canvas.drawCircle(knobX, left, radiu, paintBtn);
		canvas.drawCircle(knobX, left, radiu, paintBtnStroke);
	}

	private void paintBacground(Canvas canvas) {
		//最左边
		canvas.drawCircle(left, centerY, radiu, paintBac);
		canvas.drawCircle(left, centerY, radiu, paintBacStroke);
		//最右边
		canvas.drawCircle(width - radiu-1, centerY, radiu, paintBac);
		canvas.drawCircle(width - radiu-1, centerY, radiu, paintBacStroke);
		//中间矩形
		canvas.drawRect(left, 1, width - left-1, height, paintBac);
		//画出上下端边
		canvas.drawLine(left-1, 1, width-radiu-1, 1, paintBacStroke);
		// The lines at y 1 and y height outline the straight top and bottom edges between the two
		// caps.
		canvas.drawLine(left-1, height, width-radiu-1, height, paintBacStroke);
	}
	
	
	/**
	 * Receives each toggle with the new state and the switch that changed.
	 */
	public interface onButtonSelectListener
	{
		public void onSelectedState(boolean isOn,SwitchButton button);
	}
}
