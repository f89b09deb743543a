/*
 * Plain holder with getters and setters for one picture folder's name, first image path and count;
 * no value is checked.
 */
package com.norlanor.tingtashuo.request;

/**
 * 选图页的一个图片文件夹: 名称、第一张图片的路径和图片张数
 */
public class FolderBean {

	private String name;
	private String firstImgPath;
	private int count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstImgPath() {
		return firstImgPath;
	}

	public void setFirstImgPath(String firstImgPath) {
		this.firstImgPath = firstImgPath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
