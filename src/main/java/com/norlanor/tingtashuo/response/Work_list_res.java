/*
 * Response holding a @Json array of Work_list_list entries for a list of works.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

import java.util.List;

public class Work_list_res {
	@Json(jsonArray = true,object = Work_list_list.class)
	private List<Work_list_list> list;

	public List<Work_list_list> getList() {
		return list;
	}

	public void setList(List<Work_list_list> list) {
		this.list = list;
	}
	
}
