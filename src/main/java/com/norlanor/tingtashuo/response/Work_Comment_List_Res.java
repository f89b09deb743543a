/*
 * Response holding comment entries as a @Json array whose element class is Work_Comment_List, left
 * null until filled.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

import java.util.List;

public class Work_Comment_List_Res {
	@Json(jsonArray = true , object = Work_Comment_List.class)
	private List<Work_Comment_List> list;

	public List<Work_Comment_List> getList() {
		return list;
	}

	public void setList(List<Work_Comment_List> list) {
		this.list = list;
	}
	
}
