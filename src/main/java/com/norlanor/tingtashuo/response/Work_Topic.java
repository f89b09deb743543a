/*
 * Topic read from JSON and Serializable; getEnd returns the raw int, and any non-zero value, not
 * only 1, makes the topic selectable when publishing.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

import java.io.Serializable;

public class Work_Topic implements Serializable {
	/**话题id*/
	@Json
	private int id;
	/**话题标题*/
	@Json
	private String title;
	/**话题描述*/
	@Json
	private String description;
	/**不为0时发布作品可选*/
	@Json
	private int end;
	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public int getEnd() {
		return end;
	}
}
