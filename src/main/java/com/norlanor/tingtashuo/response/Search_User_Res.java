/*
 * Response holding user search results as a @Json array of User_info_Res, left null until filled.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

import java.util.List;

public class Search_User_Res {
	@Json(jsonArray = true , object = User_info_Res.class)
	private List<User_info_Res> list;

	public List<User_info_Res> getList() {
		return list;
	}

	public void setList(List<User_info_Res> list) {
		this.list = list;
	}
	
}
