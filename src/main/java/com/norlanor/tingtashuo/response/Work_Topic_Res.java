/*
 * Response holding a @Json array of Work_Topic entries, null until filled.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

import java.util.List;

public class Work_Topic_Res {
	@Json(jsonArray = true , object = Work_Topic.class)
	private List<Work_Topic> list;

	public List<Work_Topic> getList() {
		return list;
	}

	public void setList(List<Work_Topic> list) {
		this.list = list;
	}
	
}
