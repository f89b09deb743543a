/*
 * Response holding a list of Message_Message_List entries, marked @Json as an array of that class.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

import java.util.List;

public class Message_Message_Res {
	@Json(jsonArray = true,object = Message_Message_List.class)
	private List<Message_Message_List> list;

	public List<Message_Message_List> getList() {
		return list;
	}

	public void setList(List<Message_Message_List> list) {
		this.list = list;
	}

	
}
