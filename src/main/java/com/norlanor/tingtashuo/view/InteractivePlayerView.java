/*
 * Draws a round player: the cover inside a circle, a ring with a progress arc, and a dark round
 * collect button with a label. Picasso delivers the cover into coverTarget, which stores it and
 * redraws. Progress comes from a timer, not from audio: start posts tick every second, tick
 * advances toward max, and stop removes it. onSizeChanged fills ringRect and actionRect, and both
 * onDraw and onTouchEvent read them.
 */
package com.norlanor.tingtashuo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norlanor.tingtashuo.configs.Configs;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

/**
 * 作品页的圆形播放器: 圆形封面, 外圈是按作品时长走的进度, 封面下部是收藏按钮
 */
public class InteractivePlayerView extends View {

	/** WorkActivity.onActionClicked处理的收藏 */
	private static final int ACTION_COLLECT = 2;

	private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint actionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringRect = new RectF();
	private final RectF actionRect = new RectF();
	/**
	 * Stroke width of the ring and the arc in pixels, 4 dp; it is also the inset that keeps the
	 * stroke inside the view.
	 */
	private final float stroke;

	private Bitmap cover;
	private int max;
	private int progress;
	private boolean isPlaying;
	private OnActionClickedListener onActionClickedListener;

	/** 每秒进度加一, 到作品时长时停下 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// With max 3, the third tick sets progress to 3, clears isPlaying and posts nothing
			// more. With max 0 the check fails, so the tick keeps running and progress keeps
			// counting while no arc is drawn.
			if (max > 0 && ++progress >= max) {
				progress = max;
				isPlaying = false;
			} else {
				postDelayed(this, 1000);
			}
			invalidate();
		}
	};

	/** Picasso只弱引用Target, 所以放在字段里 */
	private final Target coverTarget = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			cover = bitmap;
			invalidate();
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	};

	public InteractivePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		stroke = 4 * density;
		coverPaint.setColor(Configs.Color.LIGHT_GRAY);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(Configs.Color.LIGHT_GRAY);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setColor(Configs.Color.THEME);
		actionPaint.setColor(0x99000000);
		textPaint.setColor(Configs.Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(13 * density);
	}

	/**
	 * 封面: 有本地缓存文件时用文件, 否则用网址
	 */
	public void setCoverURL(String url, File file) {
		if (file != null) {
			Picasso.with(getContext()).load(file).into(coverTarget);
		} else {
			Picasso.with(getContext()).load(url).into(coverTarget);
		}
	}

	/**
	 * @param max 作品时长(秒)
	 */
	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void start() {
		if (isPlaying) {
			return;
		}
		// Starting again after the end rewinds to 0, while a run stopped earlier resumes where it
		// stopped.
		if (max > 0 && progress >= max) {
			progress = 0;
		}
		isPlaying = true;
		postDelayed(tick, 1000);
	}

	public void stop() {
		isPlaying = false;
		removeCallbacks(tick);
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setOnActionClickedListener(OnActionClickedListener onActionClickedListener) {
		this.onActionClickedListener = onActionClickedListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float cx = w / 2f;
		float cy = h / 2f;
		// For example, a 200×300 px view at density 2 gives stroke 8 and radius 92 centered at
		// (100,150); the button then has radius 18.4 and is centered at y 205.2.
		float radius = Math.min(cx, cy) - stroke;
		ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		float actionRadius = radius * 0.2f;
		float actionY = cy + radius * 0.6f;
		actionRect.set(cx - actionRadius, actionY - actionRadius, cx + actionRadius, actionY + actionRadius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = ringRect.centerX();
		float cy = ringRect.centerY();
		float radius = ringRect.width() / 2;
		// Before the first layout the rects are empty, so the radius is 0 and nothing is drawn.
		if (radius <= 0) {
			return;
		}
		if (cover != null) {
			// Scaling the shorter side to the diameter makes the bitmap cover the whole circle,
			// and the translation centers it.
			float scale = 2 * radius / Math.min(cover.getWidth(), cover.getHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate(cx - cover.getWidth() * scale / 2, cy - cover.getHeight() * scale / 2);
			BitmapShader shader = new BitmapShader(cover, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(matrix);
			coverPaint.setShader(shader);
		}
		canvas.drawCircle(cx, cy, radius, coverPaint);
		canvas.drawCircle(cx, cy, radius, ringPaint);
		if (max > 0) {
			// The arc starts at twelve o'clock (-90°) and sweeps clockwise; progress 30 of max 120
			// gives 90°.
			canvas.drawArc(ringRect, -90, 360f * progress / max, false, progressPaint);
		}
		canvas.drawCircle(actionRect.centerX(), actionRect.centerY(), actionRect.width() / 2, actionPaint);
		canvas.drawText("收藏", cx, actionRect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}

	/**
	 * 只接收落在收藏按钮上的触摸, 其余交给父控件(点击播放)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!actionRect.contains(event.getX(), event.getY())) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && onActionClickedListener != null) {
			onActionClickedListener.onActionClicked(ACTION_COLLECT);
		}
		// Returning true for the ACTION_DOWN inside the button is what lets the view receive the
		// later ACTION_UP.
		return true;
	}
}
