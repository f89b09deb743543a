/*
 * Carousel entry filled from JSON through its @Json fields: an image id and a link.
 */
package com.norlanor.tingtashuo.request;

import com.json.Json;

public class Message_Discovery {
	/**轮播图图片id*/
	@Json
	private String image;
	/**点击打开的网址*/
	@Json
	private String url;
	public String getImage() {
		return image;
	}
	public String getUrl() {
		return url;
	}
}
