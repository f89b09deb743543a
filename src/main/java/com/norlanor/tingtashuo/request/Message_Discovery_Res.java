/*
 * Response holding a list of discovery messages, marked @Json as an array whose elements are
 * Message_Discovery.
 */
package com.norlanor.tingtashuo.request;

import com.json.Json;

import java.util.List;

public class Message_Discovery_Res {
	@Json(jsonArray = true , object = Message_Discovery.class)
	private List<Message_Discovery> list;

	public List<Message_Discovery> getList() {
		return list;
	}

	public void setList(List<Message_Discovery> list) {
		this.list = list;
	}
}
