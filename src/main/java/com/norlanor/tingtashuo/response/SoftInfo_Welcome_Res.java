/*
 * Welcome image data read from JSON: a start and end time in milliseconds, plus the id of the
 * image to show.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

public class SoftInfo_Welcome_Res {
	/**欢迎图开始展示的时间(毫秒)*/
	@Json
	private long start_time;
	/**欢迎图结束展示的时间(毫秒)*/
	@Json
	private long end_time;
	/**欢迎图的图片id*/
	@Json
	private String name;
	public long getStart_time() {
		return start_time;
	}
	public long getEnd_time() {
		return end_time;
	}
	public String getName() {
		return name;
	}
}
