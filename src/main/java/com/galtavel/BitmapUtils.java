/*
 * Loads images on top of Caches. An optional placeholder resource is shown right away, then the
 * Caches loader fills the view, with a configurable error image. A static helper shrinks a picture
 * file for upload and saves it as JPEG through StorageUtils.
 */
package com.galtavel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 图片加载：先显示默认图片，再由{@link Caches}从缓存或网络加载，失败时显示错误图片
 */
public class BitmapUtils extends Caches {

	private int defaultResId;

	public BitmapUtils setDefaultImage(int resId) {
		defaultResId = resId;
		return this;
	}

	public BitmapUtils setErrorImage(int resId) {
		setError(resId);
		return this;
	}

	@Override
	public void loadBitmap(String url, ImageView iv) {
		loadBitmap(url, iv, 100);
	}

	@Override
	public void loadBitmap(String url, ImageView iv, int rate) {
		// Zero means no placeholder was set, so the view keeps whatever image it already shows.
		if (defaultResId != 0) {
			iv.setImageResource(defaultResId);
		}
		super.loadBitmap(url, iv, rate);
	}

	/**
	 * 把图片缩小到长边不超过size像素，以JPEG保存到StorageUtils根目录下的dir/name，用于上传
	 */
	public static File fileToFile(String srcPath, String dir, String name, int size) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample size while the decoded long side would still be at least size. For a
		// 4000 px side and size 800: 4000/2=2000, then 4000/4=1000, then 4000/8=500, which is
		// below 800. The loop therefore stops at 4 and decodes about 1000 px.
		while (longSide / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			throw new IOException("not an image: " + srcPath);
		}
		// The exact scale finishes the job: 800/1000 = 0.8 gives an 800 px long side. Images
		// already within size are never enlarged.
		float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return StorageUtils.saveToFile(dir, name, out.toByteArray());
	}
}
