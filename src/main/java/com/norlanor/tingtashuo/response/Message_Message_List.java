/*
 * One message entry read from JSON: the sender's avatar and account, the time, the URL-encoded
 * text, and a nested work object parsed into Work_list_list through that class's own @Json fields.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

public class Message_Message_List {
	/**对方头像图片id*/
	@Json
	private String avatar;
	/**对方账号*/
	@Json
	private String account;
	/**时间(毫秒)*/
	@Json
	private long create_time;
	/**消息内容(URL编码)*/
	@Json
	private String message;
	/**相关的作品*/
	@Json(jsonObject = true, object = Work_list_list.class)
	private Work_list_list work;
	public String getAvatar() {
		return avatar;
	}
	public String getAccount() {
		return account;
	}
	public long getCreate_time() {
		return create_time;
	}
	public String getMessage() {
		return message;
	}
	public Work_list_list getWork() {
		return work;
	}
}
