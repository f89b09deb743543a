/*
 * Wraps Picasso so callers load a local image file into an ImageView through one shared instance.
 */
package com.norlanor.tingtashuo.utils;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 加载本地图片文件到ImageView, 交给Picasso按控件大小解码(复用的格子只显示最后一次请求)
 */
public class ImageLoader {

	public enum Type {
		LIFO
	}

	private static ImageLoader instance;

	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void loadImage(String path, ImageView imageView) {
		// fit() waits until the view is measured and decodes the bitmap to its size, centerCrop
		// fills the view without distortion, and noPlaceholder sets no drawable while the image
		// loads.
		Picasso.with(imageView.getContext()).load(new File(path)).fit().centerCrop().noPlaceholder()
				.into(imageView);
	}
}
