/*
 * One comment read from JSON; the comment text is returned URL-encoded, as received, with no
 * decoding here.
 */
package com.norlanor.tingtashuo.response;

import com.json.Json;

public class Work_Comment_List {
	/**评论id，按时间递增*/
	@Json
	private int id;
	/**评论者账号*/
	@Json
	private String account;
	/**评论内容(URL编码)*/
	@Json
	private String comment;
	/**评论者头像图片id*/
	@Json
	private String avatar;
	public int getId() {
		return id;
	}
	public String getAccount() {
		return account;
	}
	public String getComment() {
		return comment;
	}
	public String getAvatar() {
		return avatar;
	}
}
