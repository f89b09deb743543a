/*
 * Blurs a bitmap by shrinking it to a tenth and smoothly scaling it back, so a 1080x720 image
 * passes through 108x72.
 */
package com.norlanor.tingtashuo.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊化: 缩小后再平滑放大, 源图回收(Picasso的Transformation要求)
 */
public class BlurBitmapUitl {

	private static final int SCALE = 10;

	public BlurBitmapUitl(Context context) {
	}

	public Bitmap blurBitmap(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		// Math.max keeps at least 1 px for any side shorter than 10 px.
		Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / SCALE),
				Math.max(1, height / SCALE), true);
		Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
		// createScaledBitmap can return its input when the sizes match, so only distinct bitmaps
		// are recycled.
		if (small != blurred) {
			small.recycle();
		}
		if (source != blurred) {
			source.recycle();
		}
		return blurred;
	}
}
